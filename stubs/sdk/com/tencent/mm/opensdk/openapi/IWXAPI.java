// Stand-in for the WeChat open SDK, because the real WeChat service can't be had on this machine.
// The handle to the WeChat app, as far as the app asks about it.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    int getWXAppSupportAPI();
}
