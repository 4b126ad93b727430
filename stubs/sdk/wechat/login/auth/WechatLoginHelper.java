// Stand-in for the WeChat login helper, because the real WeChat service can't be had on this
// machine. startLogin answers at once the way the WeChat login screen does: the activity's
// onActivityResult gets REQUEST_CODE, RESULT_OK and an Intent whose "wechat_code" extra is
// "wx-code-<n>", n counting up from 1.
package wechat.login.auth;

import android.app.Activity;
import android.content.Intent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WechatLoginHelper {
    private static final int REQUEST_CODE = 132;
    private static int count;

    private WechatLoginHelper() {
    }

    public static void startLogin(Activity activity) {
        Intent result = new Intent().putExtra("wechat_code", "wx-code-" + (++count));
        deliverResult(activity, REQUEST_CODE, result);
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
