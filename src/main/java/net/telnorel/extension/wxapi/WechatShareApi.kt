package net.telnorel.extension.wxapi

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import net.telnorel.api.NSApplication

/**
 * Holds the WeChat API used for sharing. It is created on first access with the application
 * context.
 */
object WechatShareApi {
    val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(NSApplication.getInstance(), "YOUR_WECHAT_APP_ID") }
}
