/*
 * Shared helpers that map server status codes to MatchStatus, order match lists, format timestamps
 * and durations for display, bridge RxJava Observables into LiveData and build a marketing log
 * from device and token identifiers. Timestamps are epoch milliseconds throughout. The two
 * top-level formatters are lazily created single instances shared by every caller.
 */
package net.telnorel.api

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.umeng.analytics.MobclickAgent
import telnorel.net.elklogger.model.MarketingRequiredLog
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.absoluteValue
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.view.SportTypeProvider

val DateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) }

val MatchDateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()) }

/**
 * Codes outside 0 to 3 fall back to PREPARED, so an unknown state shows as not yet started.
 */
fun toMatchStatus(live_state: String) = when (live_state) {
    "0" -> MatchStatus.PREPARED
    "1" -> MatchStatus.PLAYING
    "2" -> MatchStatus.FINISHED
    "3" -> MatchStatus.PRESET
    else -> MatchStatus.PREPARED
}

fun Long.formatSlashDate(): String {
    // Taking the minimum of the value and the current time shows a future timestamp as today's
    // date.
    return SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(listOf(this, System.currentTimeMillis()).min()!!))
}

fun Long.toSeconds(): Long {
    return this / 1000
}

/**
 * Builds the list in fixed groups: PLAYING, then PREPARED, then PRESET when addPreset is true,
 * then FINISHED, each sorted by date ascending; entries with any other status are left out.
 */
fun sortByStatus(oldList: List<MatchEntry>, addPreset: Boolean = true): List<MatchEntry> {
    val result = mutableListOf<MatchEntry>()
    result.addAll(oldList.filter { it.live_status == MatchStatus.PLAYING }.sortedBy { it.date })
    result.addAll(oldList.filter { it.live_status == MatchStatus.PREPARED }.sortedBy { it.date })
    if (addPreset) {
        result.addAll(oldList.filter { it.live_status == MatchStatus.PRESET }.sortedBy { it.date })
    }
    result.addAll(oldList.filter { it.live_status == MatchStatus.FINISHED }.sortedBy { it.date })
    return result
}

fun Long.formatDotDate(): String {
    return SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(listOf(this, System.currentTimeMillis()).min()!!))
}

/**
 * Takes the absolute gap to now in seconds and picks a bucket: under 60 gives seconds-ago without
 * the reply suffix, 60 to 600 gives minutes (300 gives 5), 601 to 3599 gives ten-minutes-ago, 3600
 * to 86399 gives hours (7200 gives 2), 86400 to 172799 gives one day, up to 259199 gives
 * two-days-ago, and from 259200 on it shows the yyyy.MM.dd date.
 */
fun Long.formatRelativeTime(showReply: Boolean, context: Context): String {
    val diff = (Date().time - this).absoluteValue / 1000
    val reply = if (showReply) context.getString(R.string.forum_reply_post) else ""
    return when {
        diff < 0 || diff > 3599 -> {
            when {
                diff < 3600 || diff > 86399 -> {
                    when {
                        diff < 86400 || diff > 172799 -> {
                            // 历史最久的是 2天前
                            if (diff >= 259200) {
                                // 格式为：yyyy.MM.dd
                                formatDotDate()
                            } else {
                                context.getString(R.string.forum_two_days_ago) + reply
                            }
                        }
                        else -> {
                            (String.format(context.getString(R.string.forum_days_ago), (diff / 86400).toInt())) + reply
                        }
                    }
                }
                else -> {
                    (String.format(context.getString(R.string.forum_hours_ago), (diff / 3600).toInt())) + reply
                }
            }
        }
        else -> {
            when {
                diff > 600 -> {
                    context.getString(R.string.forum_ten_minutes_ago) + reply
                }
                diff < 60 -> {
                    context.getString(R.string.forum_seconds_ago)
                }
                else -> {
                    (String.format(context.getString(R.string.forum_minutes_ago), (diff / 60).toInt())) + reply
                }
            }
        }
    }
}

/**
 * 添加分割线
 */
fun addDivider(view: RecyclerView) {
    val decoration = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
    // The non-null assertion throws if the divider drawable cannot be loaded.
    decoration.setDrawable(view.context.getDrawable(R.drawable.divider)!!)
    view.addItemDecoration(decoration)
}

/**
 * 格式化时间
 * @param duration Int
 * @return String 时间格式 00 : 00
 */
fun formatDuration(duration: Int): String {
    // For example 125 seconds gives 02 and 05, so the result is "02 : 05"; minutes are not wrapped
    // into hours.
    val minute = String.format("%02d", duration / 60)
    val second = String.format("%02d", duration % 60)
    return "$minute : $second"
}

fun <T> Observable<T>.toLiveData(backPressureStrategy: BackpressureStrategy): LiveData<T> {
    // The LiveData subscribes to the Flowable while it has active observers; the strategy decides
    // what happens when emissions outpace delivery.
    return LiveDataReactiveStreams.fromPublisher(toFlowable(backPressureStrategy))
}

fun <T> Observable<T>.bindToLiveData(liveData: MutableLiveData<T>): Disposable {
    // postValue lets emissions arrive on any thread; an error is only printed and ends the
    // subscription, and the caller must dispose the returned Disposable.
    return this.subscribe({
        liveData.postValue(it)
    }, {
        it.printStackTrace()
    })
}

/**
 *
 * @param activity Activity
 * @return Int
 */
fun getSportType(activity: Activity): Int {
    // An activity that does not implement SportTypeProvider causes an IllegalArgumentException.
    if (activity is SportTypeProvider) {
        return activity.selectedIndex
    }
    throw IllegalArgumentException("Unregistered ISportTypeController")
}

fun Int.secondsToMillis() = toLong() * 1000

@RequiresPermission(Manifest.permission.READ_PHONE_STATE)
fun getMarketingLog(eventTiming: StartupType): MarketingRequiredLog.Builder {
    var deviceId: String? = null
    val application = NSApplication.getInstance()

    // A SecurityException is swallowed, which leaves deviceId null so that the Android ID is used
    // instead.
    try {
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            val telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // API 26 and above read the imei property; older versions use deviceId.
            deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                telephonyManager.imei
            } else {
                telephonyManager.deviceId
            }
        }
    } catch (e: SecurityException) {

    }

    val androidId = Settings.Secure.getString(NSApplication.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
    val uniqueId = if (deviceId != null) {
        deviceId
    } else {
        androidId
    }

    // Sends the telephony identifier, which may be null, as an analytics event before the builder
    // is created.
    MobclickAgent.onEvent(application, "IMEI", deviceId)

    return MarketingRequiredLog.builder {
        uniqueID = uniqueId
        imei = deviceId
        event = eventTiming.name
        androidID = androidId
        guestID = TokenManager.nsDeviceId
        userID = TokenManager.userID
    }
}

/**
 * @param url Original URL
 * @param queryMap Parameters append to URL
 * @return Return new URL
 */
fun appendQueryParams(url: String, queryMap: Map<String, String>): String {
    // Uri.Builder encodes each key and value and keeps any query already in the URL, so a repeated
    // key is added again rather than replaced.
    val uriBuilder = Uri.parse(url).buildUpon()
    for ((key, value) in queryMap) {
        uriBuilder.appendQueryParameter(key, value)
    }
    return uriBuilder.build().toString()
}

// Checks whether the Google Play Store app is present on the device
fun isInstalledFromPlayStore(context: Context): Boolean {
    return try {
        val packageInfo = context.packageManager.getApplicationInfo("com.android.vending", 0)
        // An exception from the lookup, such as the package not being found, yields false.
        return packageInfo.processName == "com.android.vending"
    } catch (e: Exception) {
        return false
    }
}
