/*
 * Routes notification data to screens in two ways. navigate reads a Bundle and calls one
 * NavigatorCallback method, chosen by which of two known keys the bundle holds and by the runtime
 * type of the value stored there. createPendingIntent wraps a notification in a PendingIntent that
 * opens LauncherActivity, carrying either a BannerEntry or the ReplyAndPostNsNotification itself.
 * Both paths turn a KeyNsNotification into a BannerEntry through toBannerEntry, so callers only
 * ever receive a BannerEntry for that type.
 */
package net.telnorel.ns.view.launch

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.KeyNsNotification
import net.telnorel.ns.entity.NoticeType
import net.telnorel.ns.entity.NsNotification
import net.telnorel.ns.entity.ReplyAndPostNsNotification

object NsNotificationLauncher {
    /**
     * navigate calls these methods: a banner-type result, a reply-and-post result, or onFallback
     * when the bundle gives nothing to route.
     */
    interface NavigatorCallback {
        fun onReplyAndPost(notification: ReplyAndPostNsNotification)
        fun onBannerEntry(bannerEntry: BannerEntry)
        fun onFallback()
    }

    /**
     * Built on first use; it is needed only to render an unsupported notification in the exception
     * message.
     */
    private val gson by lazy {
        Gson()
    }

    fun navigate(context: Context, bundle: Bundle?, navigatorCallback: NavigatorCallback) {
        // A null bundle carries no key to route on, so it goes straight to onFallback.
        if (null == bundle) {
            navigatorCallback.onFallback()
            return
        }

        // key is null when the bundle holds neither known key, and that case reaches the else
        // branch.
        when (val key = findNotificationKey(bundle)) {
            "param_banner_entry" -> {
                // Precondition: a non-null BannerEntry is stored under this key, or the !! throws
                // NullPointerException.
                val bannerEntry = bundle.getParcelable<BannerEntry>(key)!!
                navigatorCallback.onBannerEntry(bannerEntry)
            }
            "param_ns_notification" -> {
                // The value is read untyped, and the inner when dispatches on its runtime class.
                val data = bundle.get(key)
                when {
                    data is ReplyAndPostNsNotification -> navigatorCallback.onReplyAndPost(data)
                    // A KeyNsNotification is converted, so the callback sees it in the same way as
                    // a banner.
                    data is KeyNsNotification -> navigatorCallback.onBannerEntry(data.toBannerEntry())
                }
            }
            else -> navigatorCallback.onFallback()
        }
    }

    private fun findNotificationKey(bundle: Bundle): String? {
        // Precedence does not follow this list's order: if both keys are present, the winner is
        // whichever comes first in the bundle's key set.
        val keys = listOf("param_banner_entry", "param_ns_notification")
        return bundle.keySet().find { keys.contains(it) }
    }

    /**
     * With FLAG_UPDATE_CURRENT, a live PendingIntent with the same requestCode and an equal intent
     * gets its extras replaced. For example, two notifications posted with requestCode 7 both open
     * the later one's data, so callers need distinct codes to keep them apart.
     */
    fun createPendingIntent(context: Context, data: NsNotification<*>, requestCode: Int): PendingIntent {
        return when (data) {
            is KeyNsNotification -> {
                when (data.type) {
                    // Every type but NONE builds the same intent from the converted BannerEntry,
                    // which MainActivity opens as it opens a banner. NONE opens the launcher with
                    // no entry.
                    NoticeType.ARTICLE -> PendingIntent.getActivity(
                        context,
                        requestCode,
                        LauncherActivity.createIntent(context, data.toBannerEntry()),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    NoticeType.WEB_PAGE -> PendingIntent.getActivity(
                        context,
                        requestCode,
                        LauncherActivity.createIntent(context, data.toBannerEntry()),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    NoticeType.TOPIC -> PendingIntent.getActivity(
                        context,
                        requestCode,
                        LauncherActivity.createIntent(context, data.toBannerEntry()),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    NoticeType.MATCH -> PendingIntent.getActivity(
                        context,
                        requestCode,
                        LauncherActivity.createIntent(context, data.toBannerEntry()),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    NoticeType.NONE -> PendingIntent.getActivity(
                        context,
                        requestCode,
                        LauncherActivity.createIntent(context),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    else -> PendingIntent.getActivity(
                        context,
                        requestCode,
                        LauncherActivity.createIntent(context, data.toBannerEntry()),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            }
            is ReplyAndPostNsNotification -> PendingIntent.getActivity(
                context,
                requestCode,
                LauncherActivity.createIntent(context, null, data),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            else -> throw IllegalArgumentException("unexpected notification type ${gson.toJson(data)}")
        }
    }
}

/**
 * Field mapping: name becomes title, content.key becomes articleID, image becomes imageURL, and
 * type is passed through unchanged.
 */
private fun KeyNsNotification.toBannerEntry(): BannerEntry = BannerEntry(
    title = name,
    articleID = content.key,
    imageURL = image,
    type = type
)
