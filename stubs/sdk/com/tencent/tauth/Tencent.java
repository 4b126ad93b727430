// Stand-in for the QQ (Tencent) open SDK, because the real QQ service can't be had on this
// machine. login completes at once: the listener's onComplete gets a JSONObject with "openid"
// "qq-openid-<n>" and "access_token" "qq-token-<n>", n counting up from 1. Shares are accepted and
// reported complete. Nothing goes through an activity, so no activity result is left to handle.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import org.json.JSONException;
import org.json.JSONObject;

public final class Tencent {
    private static int count;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** The stand-in QQ is always there to share and sign in with. */
    public boolean isQQInstalled(Context context) {
        return true;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        int n = ++count;
        JSONObject response = new JSONObject();
        try {
            response.put("openid", "qq-openid-" + n);
            response.put("access_token", "qq-token-" + n);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(new JSONObject());
    }
}
