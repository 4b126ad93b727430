// Stand-in for the Facebook Android SDK, because the real Facebook service can't be had on this
// machine. A login answers the way the Facebook login screen does: posted on the main thread, the
// activity's onActivityResult gets REQUEST_CODE and RESULT_OK; handed on to the CallbackManager,
// that result reaches the registered callback as a LoginResult with access token "fb-token-<n>"
// and user id "fb-user-<n>", n counting up from 1.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

public final class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private static int count;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Posted, so a callback registered right after this call is in place for the result. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> deliverResult(activity, REQUEST_CODE, new Intent()));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                int n = ++count;
                callback.onSuccess(new LoginResult(new AccessToken("fb-token-" + n, "fb-user-" + n)));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    /** onActivityResult is protected, so the result goes in through reflection. */
    private static void deliverResult(Activity activity, int requestCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, Activity.RESULT_OK, data);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
