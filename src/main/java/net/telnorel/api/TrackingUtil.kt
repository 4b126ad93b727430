/*
 * Sends app analytics to two sinks: MobclickAgent receives page and custom events, and the ELK
 * Logger receives banner, ad, audio and feedback records tagged "china". Every custom event goes
 * through trackEvent, which copies the caller's map, stamps user_id and guest_id from
 * TokenManager, and swallows any exception. The page helpers call onPageStart and onPageEnd with
 * the page name, so a page's start and stop calls must use the same name.
 * TrackerForBannerLifecycleObserver reads banner extras that the trackedBanner extension put on an
 * Intent. It reports a click whose duration is the time between resume and pause.
 */
package net.telnorel.api

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.umeng.analytics.MobclickAgent
import telnorel.net.elklogger.Logger
import telnorel.net.elklogger.model.AdvertisingLog
import telnorel.net.elklogger.model.AudioTrackingLog
import telnorel.net.elklogger.model.BannerTrackingLog
import telnorel.net.elklogger.model.InAppFeedbackTrackingLog
import net.telnorel.ns.entity.ArticleOrderType
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.NoticeType
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement
import org.json.JSONObject

object TrackingUtil {

  /**
   * Ignores empty page names. For any other name it records both the page start and the activity
   * resume, and it swallows any exception. Pair it with trackActivityStop using the same name.
   */
  fun trackActivityStart(context: Context, pageName: String) {
    if (pageName != "") {
      try {
        Log.d("Tracking", "Activity Start - $pageName")
        MobclickAgent.onPageStart(pageName)
        MobclickAgent.onResume(context)
      } catch (e: Exception) {
      }
    }
  }

  /**
   * Counterpart of trackActivityStart: it ends the named page and records the activity pause, and
   * it ignores empty names.
   */
  fun trackActivityStop(context: Context, pageName: String) {
    if (pageName != "") {
      try {
        Log.d("Tracking", "Activity Stop - $pageName")
        MobclickAgent.onPageEnd(pageName)
        MobclickAgent.onPause(context)
      } catch (e: Exception) {
      }
    }
  }

  /**
   * Fragment variant: it marks only the page start and calls no onResume, so it needs no Context.
   */
  fun trackFragmentStart(pageName: String) {
    if (pageName != "") {
      try {
        Log.d("Tracking", "Fragment Start - $pageName")
        MobclickAgent.onPageStart(pageName)
      } catch (e: Exception) {
      }
    }
  }

  fun trackFragmentStop(pageName: String) {
    if (pageName != "") {
      try {
        Log.d("Tracking", "Fragment Stop - $pageName")
        MobclickAgent.onPageEnd(pageName)
      } catch (e: Exception) {
      }
    }
  }

  /**
   * The caller's map is copied and left unchanged. user_id (an empty string when TokenManager has
   * none) and guest_id are added and overwrite any keys of the same name. A null map yields an
   * event carrying only these two ids. Empty event names are ignored.
   */
  fun trackEvent(eventName: String, map: Map<String, Any?>? = null) {
    if (eventName != "") {
      try {
        val newMap = map?.toMutableMap() ?: mutableMapOf()
        newMap["user_id"] = TokenManager.userID ?: ""
        newMap["guest_id"] = TokenManager.nsDeviceId
        Log.d("Tracking", "Event - $eventName \n $newMap")
        // The application instance serves as the Context, so callers don't need to pass one.
        MobclickAgent.onEventObject(NSApplication.getInstance(), eventName, newMap.toMap())
      } catch (e: Exception) {
      }
    }
  }

  fun trackBannerExposure(bannerEntry: BannerEntry, position: Int, type: Int) {
    // Only type 0 maps to "basketball"; every other value, not just 1, maps to "football".
    logBannerExpose(bannerEntry, position, if (type == 0) "basketball" else "football")
  }

  fun trackAdExpose(nativeAdvertisement: NativeAdvertisement, type: String) {
    trackAdEvent("expose", nativeAdvertisement, type)
  }

  fun trackAdClick(nativeAdvertisement: NativeAdvertisement, type: String) {
    trackAdEvent("click", nativeAdvertisement, type)
  }


  /**
   * For sportsType 0 or 1 this first sends a sport- and page-specific event name, and it skips
   * that step for any other sportsType. PAUSE maps to the ..._Stop name and STOP to ..._Close. For
   * example, PAUSE on NEWS_DETAIL with sportsType 1 sends
   * "NS_InNews_Click_football_AudioBar_Stop".
   */
  fun trackAudioEvent(event: AudioEvent, articleID: String, streamURL: String, type: AudioPageType, sportsType: Int) {
    if (sportsType == 0) {
      when (type) {
        AudioPageType.NEWS_LIST -> {
          when(event) {
            AudioEvent.PLAY -> trackEvent("NS_Home_Click_basketball_AudioBar_Play", mutableMapOf("News _id" to articleID))
            AudioEvent.PAUSE -> trackEvent("NS_Home_Click_basketball_AudioBar_Stop", mutableMapOf("News _id" to articleID))
            AudioEvent.STOP -> trackEvent("NS_Home_Click_basketball_AudioBar_Close", mutableMapOf("News _id" to articleID))
          }
        }
        AudioPageType.NEWS_DETAIL -> {
          when(event) {
            AudioEvent.PLAY -> trackEvent("NS_InNews_Click_basketball_AudioBar_Play", mutableMapOf("News _id" to articleID))
            AudioEvent.PAUSE -> trackEvent("NS_InNews_Click_basketball_AudioBar_Stop", mutableMapOf("News _id" to articleID))
            AudioEvent.STOP -> trackEvent("NS_InNews_Click_basketball_AudioBar_Close", mutableMapOf("News _id" to articleID))
          }
        }
      }
    } else if(sportsType == 1) {
      when (type) {
        AudioPageType.NEWS_LIST -> {
          when(event) {
            AudioEvent.PLAY -> trackEvent("NS_Home_Click_football_AudioBar_Play", mutableMapOf("News _id" to articleID))
            AudioEvent.PAUSE -> trackEvent("NS_Home_Click_football_AudioBar_Stop", mutableMapOf("News _id" to articleID))
            AudioEvent.STOP -> trackEvent("NS_Home_Click_football_AudioBar_Close", mutableMapOf("News _id" to articleID))
          }

        }
        AudioPageType.NEWS_DETAIL -> {
          when(event) {
            AudioEvent.PLAY -> trackEvent("NS_InNews_Click_football_AudioBar_Play", mutableMapOf("News _id" to articleID))
            AudioEvent.PAUSE -> trackEvent("NS_InNews_Click_football_AudioBar_Stop", mutableMapOf("News _id" to articleID))
            AudioEvent.STOP -> trackEvent("NS_InNews_Click_football_AudioBar_Close", mutableMapOf("News _id" to articleID))
          }
        }
      }

    }
    // Sent for every sportsType, including values that the branches above skip.
    trackEvent("audio_event", mutableMapOf(
        "event" to event.value,
        "article_id" to articleID,
        "stream_url" to streamURL,
        "type" to type.value
    ))

    // This call sits outside trackEvent's try, so an exception thrown by Logger reaches the
    // caller.
    Logger.logAudioTracking(AudioTrackingLog(
        event = event.value,
        articleID = articleID,
        StreamURL = streamURL,
        type = type.value,
        userID = TokenManager.userID ?: "",
        guestID = TokenManager.nsDeviceId
    ), "china")
  }

  /**
   * source is matched against the ArticleOrderType values, 4564 is reported as "related_article",
   * and any value left unmatched becomes "others".
   */
  fun trackArticleShare(articleID: String, tool: String, source: Int) {
    trackEvent("news_content_share", mutableMapOf(
        "article_id" to articleID,
        "tool" to tool,
        "source" to when (source) {
          ArticleOrderType.TOPICS.value -> "theme"
          ArticleOrderType.HOT.value -> "hot"
          ArticleOrderType.LIKE.value -> "feed"
          ArticleOrderType.LATEST.value -> "newest"
          4564 -> "related_article"
          else -> "others"
        }
    ))
  }

  fun trackCommentSubmit(
      articleID: String,
      replyID: String,
      authorID: String,
      source: Int,
      success: Boolean
  ) {
    // Uses the same source mapping as trackArticleShare. submit_success is sent as a Boolean,
    // unlike the 1/0 flags used by the page events.
    trackEvent("news_comment_submit", mutableMapOf(
        "article_id" to articleID,
        "reply_id" to replyID,
        "author_id" to authorID,
        "source" to when (source) {
          ArticleOrderType.TOPICS.value -> "theme"
          ArticleOrderType.HOT.value -> "hot"
          ArticleOrderType.LIKE.value -> "feed"
          ArticleOrderType.LATEST.value -> "newest"
          4564 -> "related_article"
          else -> "others"
        },
        "submit_success" to success
    ))
  }

  fun trackArticlePage(
      articleID: String,
      duration: Long,
      source: String,
      submitComment: Boolean,
      submitLike: Boolean,
      cancelLike: Boolean,
      initArticleID: String
  ) {
    // Boolean flags are sent as 1 or 0. duration is passed through unchanged, in whatever unit the
    // caller measured.
    trackEvent("news_content_page", mutableMapOf(
        "article_id" to articleID,
        "duration" to duration,
        "source" to source,
        "init_article_id" to initArticleID,
        "submit_comment" to if (submitComment) 1 else 0,
        "submit_like" to if (submitLike) 1 else 0,
        "cancel_like" to if (cancelLike) 1 else 0
    ))
  }

  fun trackPostPage(
      postID: String,
      duration: Long,
      source: String,
      submitComment: Boolean,
      submitLike: Boolean,
      cancelLike: Boolean
  ) {
    trackEvent("post_content_page", mutableMapOf(
        "post_id" to postID,
        "duration" to duration,
        "source" to source,
        "submit_comment" to if (submitComment) 1 else 0,
        "submit_like" to if (submitLike) 1 else 0,
        "cancel_like" to if (cancelLike) 1 else 0
    ))
  }

  /**
   * Both flags are sent as 1 or 0, and isnt_new_member is 1 when newUser is true.
   */
  fun trackLogin(loginMethod: String, success: Boolean, newUser: Boolean) {
    trackEvent(
        "login", mutableMapOf(
        "login_method" to loginMethod,
        "login_success" to if (success) 1 else 0,
        "isnt_new_member" to if (newUser) 1 else 0
    )
    )
  }

  /**
   * The free-text comment is wrapped in a JSON object under key "5" before it is logged with the
   * checked options.
   */
  fun trackLeaveFeedback(checkedOptions: List<String>, comment: String) {
    val targetComment = JSONObject()
    targetComment.put("5", comment)

    sendFeedback("leave", checkedOptions, targetComment)
  }

  fun trackStayFeedback(checkedOptions: List<String>, comment: String) {
    val targetComment = JSONObject()
    targetComment.put("5", comment)

    sendFeedback("stay", checkedOptions, targetComment)
  }

  /**
   * Writes only to the ELK Logger and bypasses trackEvent, so no MobclickAgent event is sent. The
   * JSON comment is serialized to a string.
   */
  private fun sendFeedback(event: String, list: List<String>, comment: JSONObject) {
    Logger.logInAppFeedbackTracking(InAppFeedbackTrackingLog(event, TokenManager.userID
        ?: "", TokenManager.nsDeviceId, list.toTypedArray(), comment.toString()), "china")
  }

  /**
   * Records a banner click in both sinks. The MobclickAgent event gets a label derived from type,
   * with unlisted NoticeTypes sent as "others", while the ELK log gets the raw type.value.
   * position is zero-based: the ELK log keeps it as given, and banner_index adds one, so position
   * 0 is sent as index 1.
   */
  fun trackBannerClick(position: Int, bannerID: String, entityID: String, type: NoticeType, duration: Long, sportsName: String) {
    val action = "click"
    // Epoch milliseconds as a string, as the log model expects.
    val timestamp = System.currentTimeMillis().toString()
    val typeStr = when(type) {
      NoticeType.ARTICLE -> "article"
      NoticeType.WEB_PAGE -> "web_page"
      NoticeType.MATCH -> "play"
      NoticeType.FORUM_PAGE -> "post"
      NoticeType.TOPIC -> "theme"
      NoticeType.WEB_SHARE -> "web_share"
      else -> "others"
    }
    val map = mutableMapOf<String, Any?>(
        "banner_id" to bannerID,
        "entity_id" to entityID,
        "type" to typeStr,
        "duration" to duration,
        "banner_index" to position + 1
    )

    Logger.logBannerTracking(BannerTrackingLog(
        event = action,
        id = bannerID,
        content = entityID,
        type = type.value,
        position = position.toString(),
        time = timestamp,
        userID = TokenManager.userID ?: "",
        guestID = TokenManager.nsDeviceId ?: "",
        sports_name = sportsName
    ), "china")

    trackEvent("c_banner", map)
  }

  /**
   * Logs to ELK first and then sends "ad_tracking" through trackEvent with the same timestamp
   * string, so both records carry one time.
   */
  private fun trackAdEvent(event: String, advertisement: NativeAdvertisement, category: String) {
    val timestamp = System.currentTimeMillis().toString()
    Logger.logAdvertising(AdvertisingLog(
        event = event,
        adID = advertisement.id,
        url = advertisement.url,
        type = category,
        position = advertisement.position.toString(),
        time = timestamp,
        userID = TokenManager.userID ?: "",
        guestID = TokenManager.nsDeviceId
    ), "china")
    trackEvent(
        "ad_tracking", mutableMapOf(
        "event" to event,
        "adID" to advertisement.id,
        "target_url" to advertisement.url,
        "type" to category,
        "position" to advertisement.position,
        "time" to timestamp
    )
    )
  }

  /**
   * Exposures go only to ELK; no MobclickAgent event is sent for them.
   */
  private fun logBannerExpose(bannerEntry: BannerEntry, position: Int, sportsType: String) {
    val action = "expose"
    val timestamp = System.currentTimeMillis().toString()
    Logger.logBannerTracking(BannerTrackingLog(
        event = action,
        id = bannerEntry.bannerID,
        content = bannerEntry.articleID,
        type = bannerEntry.type.value,
        position = position.toString(),
        time = timestamp,
        userID = TokenManager.userID ?: "",
        guestID = TokenManager.nsDeviceId,
        sports_name = sportsType
    ), "china")
  }

  /**
   * Times how long a screen opened from a banner stays in front. When the Bundle lacks the banner
   * extra, every callback does nothing. Each ON_PAUSE reports a click lasting from the latest
   * ON_RESUME, so a screen resumed and paused twice produces two reports.
   */
  class TrackerForBannerLifecycleObserver(private val data: Bundle) : LifecycleObserver {
    /**
     * -1 until the first ON_RESUME, then overwritten by each resume.
     */
    private var sessionStartMillis: Long = -1

    /**
     * Casts the extra to BannerEntry without checking, so it must be read only after
     * isBannerNeedTracking is true, as report does.
     */
    val trackedBanner: BannerEntry
      get() = data.get("param_tracked_banner") as BannerEntry

    private val isBannerNeedTracking: Boolean
      get() = data.containsKey("param_tracked_banner")

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun report() {
      if (isBannerNeedTracking) {
        val bannerEntry = trackedBanner
        val finishMillis = System.currentTimeMillis()
        // For example, a resume at 10000 ms and a pause at 13500 ms give a sessionLength of 3500.
        val sessionLength = finishMillis - sessionStartMillis
        // Bundle.getInt returns 0 for a missing key, so a missing sports type is reported as
        // "basketball" and a missing position as 0.
        trackBannerClick(
            data.getInt("param_tracked_banner_position"),
            bannerEntry.bannerID, bannerEntry.articleID,
            bannerEntry.type,
            sessionLength,
            if (data.getInt("param_sports_type") == 0) "basketball" else "football")
      }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun sessionStart() {
      sessionStartMillis = System.currentTimeMillis()
    }

    companion object {
      /**
       * Writes the three extras the observer reads; the key strings must match the ones used in
       * report and isBannerNeedTracking.
       */
      fun Intent.trackedBanner(bannerEntry: BannerEntry, position: Int, sportsType: Int): Intent =
          putExtra("param_tracked_banner", bannerEntry)
              .putExtra("param_tracked_banner_position", position)
              .putExtra("param_sports_type", sportsType)
    }
  }

  /**
   * value is the string sent in the "event" field of audio records.
   */
  enum class AudioEvent(val value: String) {
    PLAY("play"),
    PAUSE("pause"),
    STOP("stop")
  }

  /**
   * value is the string sent in the "type" field of audio records.
   */
  enum class AudioPageType(val value: String) {
    NEWS_LIST("news_list"),
    NEWS_DETAIL("news_detail")
  }

  enum class PageMode {
    Dialog, PAGE
  }
}
