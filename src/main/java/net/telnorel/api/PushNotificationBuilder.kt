/*
 * Builds the system notification for an incoming JPush message. The map supplies the alert text,
 * the title and an extra JSON payload, whose "custom" string NsNotificationFactory turns into an
 * NsNotification. NsNotificationLauncher wraps that notification in the tap intent. The
 * notification posts on the "NS_NOTIFICATION" channel with high priority, default sound, vibration
 * and lights, and it clears itself when tapped.
 */
package net.telnorel.api

import android.app.Notification
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import cn.jpush.android.api.DefaultPushNotificationBuilder
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.NsNotification
import net.telnorel.ns.entity.NsNotificationFactory
import net.telnorel.ns.view.launch.NsNotificationLauncher
import org.json.JSONObject
import java.util.Random

class PushNotificationBuilder : DefaultPushNotificationBuilder() {

    override fun buildNotification(map: Map<String, String>?): Notification {
        // A request code from a Random seeded with nanoTime gives each notification its own
        // pending-intent request code.
        val requestCode = Random(System.nanoTime()).nextInt()

        val alert = map?.get("cn.jpush.android.MESSAGE")
        val title = map?.get("cn.jpush.android.TITLE")
        val payload = map?.get("cn.jpush.android.EXTRA")
        val json = JSONObject(payload)

        // getString throws JSONException when the payload has no "custom" key, so no notification
        // is built.
        val nsNotification: NsNotification<*> = NsNotificationFactory.createKeyNotification(json.getString("custom"))

        val builder = NotificationCompat.Builder(context, "NS_NOTIFICATION")
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_foreground, null))
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(NsNotificationLauncher.createPendingIntent(context, nsNotification, requestCode))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)

        return builder.build()
    }
}
