// Stand-in for the Pangle (bytedance openadsdk) ad SDK, because the real ad service can't be had
// on this machine. Creates ad loaders; there are no permissions to ask for.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
