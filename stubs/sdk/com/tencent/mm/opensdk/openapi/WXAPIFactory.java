// Stand-in for the WeChat open SDK, because the real WeChat service can't be had on this machine.
// The handle it creates reports a WeChat that is installed and new enough for timeline shares.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private static final int SUPPORTED_API = 0x28000000;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return SUPPORTED_API;
            }
        };
    }
}
