// Stand-in for the JPush SDK's notification builder, because the real push service can't be had
// on this machine. Whoever installs a builder gives it a Context through setContext; the default
// build shows the push's title and message.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;
import java.util.Map;

public class DefaultPushNotificationBuilder {
    private Context context;

    public DefaultPushNotificationBuilder() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public Notification buildNotification(Map<String, String> extras) {
        return new Notification.Builder(context)
                .setContentTitle(extras.get("cn.jpush.android.TITLE"))
                .setContentText(extras.get("cn.jpush.android.MESSAGE"))
                .build();
    }
}
