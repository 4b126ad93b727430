// Stand-in for the JPush SDK's entry point, because the real push service can't be had on this
// machine. The host installs its notification builder here, as with the SDK; onMessage is what the
// SDK's receiver does with each pushed message: the installed builder builds its notification,
// which is posted under an id of its own.
package cn.jpush.android.api;

import android.app.NotificationManager;
import java.util.Map;

public final class JPushInterface {
    private static DefaultPushNotificationBuilder builder;
    private static int nextId = 1;

    private JPushInterface() {
    }

    public static void setDefaultPushNotificationBuilder(DefaultPushNotificationBuilder notificationBuilder) {
        builder = notificationBuilder;
    }

    /** Hands a pushed message (extras under the cn.jpush.android keys) to the installed builder and posts its notification. */
    public static void onMessage(Map<String, String> extras) {
        NotificationManager manager = builder.getContext().getSystemService(NotificationManager.class);
        manager.notify(nextId++, builder.buildNotification(extras));
    }
}
