/*
 * Shows an advertisement page in a WebView. The launcher puts the target URL in an extra, and
 * onCreate appends the user id and device id as query parameters before loading it. Pages that
 * open a new window are handed to WebViewActivity through the WebView transport message, and
 * tapping vgNav closes the screen.
 */
package net.telnorel.ns.view.advertise

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import kotlinx.android.synthetic.main.activity_ads_web_view.*
import net.telnorel.def.ns.R
import net.telnorel.api.appendQueryParams
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.article.WebViewActivity

class AdsWebViewActivity : BaseActivity() {

    private var screenName = ""
    override fun getPageName() = screenName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ads_web_view)

        // Only onCreateWindow changes behaviour; onProgressChanged just defers to the default.
        webview.webChromeClient = object : WebChromeClient() {
            // resultMsg carries the transport for the new WebView and is handed to
            // WebViewActivity.startWithTransport; returning true tells WebView a window is being
            // created.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                WebViewActivity.startWithTransport(this@AdsWebViewActivity, resultMsg)
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }

        val settings = webview.settings
        settings.javaScriptEnabled = true
        settings.setAppCacheEnabled(true)
        settings.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
        settings.setAppCachePath(cacheDir.absolutePath + "/webview")
        //设置自适应屏幕，两者合用
        settings.useWideViewPort = true //将图片调整到适合WebView的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        //缩放操作
        settings.setSupportZoom(true) //支持缩放，默认为true。
        //其他细节操作
        settings.layoutAlgorithm = android.webkit.WebSettings.LayoutAlgorithm.NORMAL
        settings.allowFileAccess = true // 设置可以访问文件
        settings.setNeedInitialFocus(true) //当webview调用requestFocus时为webview设置节点
        // Lets scripts open windows without a user gesture; such requests arrive at onCreateWindow
        // above.
        settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        settings.loadsImagesAutomatically = true //支持自动加载图片
        settings.setGeolocationEnabled(true)
        settings.domStorageEnabled = true // 开启 DOM storage API 功能
        settings.databaseEnabled = true //开启 database storage API 功能

        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        // The URL extra must be present, because the !! throws otherwise. A null
        // TokenManager.userID is sent as an empty ns_uid value rather than leaving the parameter
        // out.
        webview.loadUrl(appendQueryParams(intent.getStringExtra("param_website_url")!!,
                mapOf("ns_uid" to (TokenManager.userID ?: ""), "ns_device_id" to TokenManager.nsDeviceId)))

        vgNav.setOnClickListener { finish() }
    }

    companion object launcher {
        /**
         * The URL is stored under "param_website_url", the key onCreate reads. Call createIntent
         * directly when the Intent is needed without starting it.
         */
        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, AdsWebViewActivity::class.java)
                    .apply { putExtra("param_website_url", url) }
        }

        fun start(context: Context, url: String) {
            val intent = createIntent(context, url)
            context.startActivity(intent)
        }
    }

}
