/*
 * Gathers static helpers for the view layer: a registration check passed on to QqLoginManager, a
 * same-calendar-day test on two epoch-millisecond timestamps, and two builders that post
 * high-priority, auto-cancelling notifications on the "NS_NOTIFICATION" channel under a random id.
 * Two top-level functions sit beside the object: one tests a MotionEvent against a view's
 * on-screen rectangle, and one converts dp to pixels.
 */
package net.telnorel.ns.view

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random
import net.telnorel.def.ns.R
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.NotificationContent
import net.telnorel.ns.entity.NsNotificationFactory
import net.telnorel.ns.view.launch.NsNotificationLauncher
import net.telnorel.ns.view.registration.QqLoginManager

/**
 * <p>
 * All static util function
 * </p>
 */
object NsUtils {

    /**
     * 检查用户是否已注册，Boolean true ：已注册 false：未注册
     *
     * @return 是否注册Boolean
     */
    @JvmStatic
    fun isRegistered(): Boolean = QqLoginManager.isRegistered(NSApplication.getInstance())

    @JvmStatic
    fun isSameDay(date1: Long?, date2: Long?): Boolean {

        // A missing timestamp counts as the same day, and so does any exception thrown while
        // formatting or parsing below.
        if (null == date1 || null == date2) {
            return true
        } else {
            try {
                val cal1 = Calendar.getInstance()
                val cal2 = Calendar.getInstance()
                val sdf1 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
                val sdf2 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
                // The pattern stops at seconds, so formatting and reparsing drops the
                // milliseconds. The resulting Dates are then read in the default time zone.
                val format1 = sdf1.format(date1)
                val format2 = sdf2.format(date2)
                val parse1 = sdf1.parse(format1)
                val parse2 = sdf1.parse(format2)
                cal1.setTime(parse1)
                cal2.setTime(parse2)

                // Era and year must both match before the day-of-year is compared. For example,
                // 23:59 on one day and 00:01 on the next share era and year but differ in
                // DAY_OF_YEAR, so the result is false.
                val subYear = (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)).and(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))

                if (subYear && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun showNotification(context: Context, notificationContent: NotificationContent) {
        // A fresh random int serves as both the notification id and the value handed to
        // createPendingIntent, so each call adds a separate notification instead of replacing an
        // earlier one.
        val randomNum = Random(System.nanoTime())
        val int = randomNum.nextInt()

        val notification = NsNotificationFactory.createNotification(notificationContent)

        // setDefaults(-1) equals NotificationCompat.DEFAULT_ALL, which turns on default sound,
        // vibration and lights. setAutoCancel removes the notification once it is tapped.
        val builder = NotificationCompat.Builder(context, "NS_NOTIFICATION")
            .setSmallIcon(R.drawable.logo)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_foreground, null))
            .setContentTitle(notificationContent.title)
            .setContentText(notificationContent.msg) // 内容
            .setContentIntent(NsNotificationLauncher.createPendingIntent(context, notification, int))// 通知
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(-1)
            .setAutoCancel(true)

        NotificationManagerCompat.from(context)
            .notify(int, builder.build())
    }

    @JvmStatic
    fun showLockNotification(context: Context) {
        val randomNum = Random(System.nanoTime())
        val int = randomNum.nextInt()

        // Unlike showNotification, this sets no title; the only text comes from the
        // notification_user_lock string.
        val builder = NotificationCompat.Builder(context, "NS_NOTIFICATION")
            .setSmallIcon(R.drawable.logo)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_foreground, null))
            .setContentText(context.resources.getString(R.string.notification_user_lock)) // 内容
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(-1)
            .setContentIntent(PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)

        NotificationManagerCompat.from(context)
            .notify(int, builder.build())
    }
}

/**
 * The view's top-left corner is taken in screen coordinates, and ev.x and ev.y are tested against
 * it with the edges included. For example, location (100, 200) and size 50×40 accept x from 100 to
 * 150 and y from 200 to 240.
 */
fun isTouchInside(view: View, ev: MotionEvent): Boolean {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    //按在的控件的坐标范围内
    return !(ev.x < location[0] || ev.x > location[0] + view.width || ev.y < location[1] || ev.y > location[1] + view.height)
}

fun Context.dpToPx(dp: Float): Int {
    // applyDimension multiplies by the display density and toInt truncates, so at density 1.5,
    // 10dp gives 15 and 0.5dp gives 0.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
}
