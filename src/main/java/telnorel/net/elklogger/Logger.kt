/*
 * Central logging entry point: typed calls pair a payload with an edition in LogInfo, log() turns
 * it into an ElkLog through NationalSportLogFactory, checks it against the shared level and hands
 * it to the current LogDeliver. Marketing logs first wait on an HTTP lookup, whose callback fills
 * in the user ID and client IP and then calls log(). Delivery is either an async OkHttp POST of
 * the Gson JSON or a one-shot TCP write on an IO coroutine. init must run first to fill the
 * package info, version and user-ID provider.
 */
package telnorel.net.elklogger

import android.content.Context
import android.content.pm.PackageInfo
import android.util.Log

import telnorel.net.elklogger.model.AdvertisingLog
import telnorel.net.elklogger.model.AudioTrackingLog
import telnorel.net.elklogger.model.BannerTrackingLog
import telnorel.net.elklogger.model.ChannelTrackingLog
import telnorel.net.elklogger.model.ElkLog
import telnorel.net.elklogger.model.InAppFeedbackTrackingLog
import telnorel.net.elklogger.model.LogInfo
import telnorel.net.elklogger.model.MarketingRequiredLog
import telnorel.net.elklogger.model.NationalSportLogFactory
import telnorel.net.elklogger.model.Version

import java.io.IOException
import java.net.InetSocketAddress

import javax.net.SocketFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object Logger {

    /**
     * Both lateinit fields are set only by init; reading either one before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appVersion: Version
    lateinit var appPkgInfo: PackageInfo

    /**
     * Asked for the user ID each time a marketing log is started; only init sets it, and when it
     * is null the builder's userID stays null.
     */
    var userIdProvider: (() -> String?)? = null
        private set

    // accepts every response
    private var defaultFilter: ResponseFilter =
        object : ResponseFilter {
            override fun accept(request: Request, response: Response): Boolean {
                return true
            }
        }

    /**
     * Replaceable delivery strategy; log() hands each log that passes the level check to whichever
     * deliverer is set at that moment.
     */
    var deliver: LogDeliver = HttpDeliver("logApi")

    /**
     * Volatile so a level set on one thread is seen by log() calls made from OkHttp callback
     * threads.
     */
    @Volatile
    var level = Level.INFO

    /**
     * Fixed to the accept-all filter above, since it has no setter.
     */
    val responseFilter: ResponseFilter = defaultFilter

    /**
     * Reads the app's own package info with flags 0, then stores it, a Version built from its
     * versionCode and versionName, and the user-ID provider.
     */
    @JvmStatic
    fun init(
        context: Context,
        nickNameProvider: (() -> String?)? = null
    ) {
        (getAppPackageInfo(context)).also {
            appPkgInfo = it
            appVersion = Version(it.versionCode, it.versionName)
            userIdProvider = nickNameProvider
        }
    }

    fun logAdvertising(advertisingLog: AdvertisingLog, edition: String) {
        log(LogInfo(advertisingLog, edition))
    }

    fun logChannelTracking(channelTrackingLog: ChannelTrackingLog, edition: String) {
        log(LogInfo(channelTrackingLog, edition))
    }

    fun logAudioTracking(audioTrackingLog: AudioTrackingLog, edition: String) {
        log(LogInfo(audioTrackingLog, edition))
    }

    fun logBannerTracking(bannerTrackingLog: BannerTrackingLog, edition: String) {
        log(LogInfo(bannerTrackingLog, edition))
    }

    fun logInAppFeedbackTracking(inAppFeedbackTrackingLog: InAppFeedbackTrackingLog, edition: String) {
        log(LogInfo(inAppFeedbackTrackingLog, edition))
    }

    /**
     * Unlike the other entry points, this sends nothing itself: it sets the user ID now, GETs from
     * the host in the ns.server system property or a fixed fallback, and leaves building and
     * logging to MarketingLogCallback.
     */
    fun logMarketingRequired(marketingRequiredBuilder: MarketingRequiredLog.Builder, edition: String) {
        val request = Request.Builder()
            .addHeader("Content-Type", "application/json")
            .url("${System.getProperty("ns.server") ?: "https://www.taobao.com"}/help/getip.php#")
            .get()
            .build()

        marketingRequiredBuilder.userID = userIdProvider?.invoke()
        client.newCall(request).enqueue(MarketingLogCallback(marketingRequiredBuilder, edition))
    }

    /**
     * A NONE level returns before the factory builds anything. Otherwise the log's level is
     * subtracted from the configured one by degree: with INFO (5) configured and a WARN (4) log,
     * the difference 1 maps to TRACE, whose degree 1 passes the check.
     */
    fun log(logInfo: LogInfo) {
        if (level == Level.NONE) {
            return
        }
        val log = NationalSportLogFactory.createLog(logInfo)
        if ((level minus log.level).degree >= Level.NONE.degree) deliver.send(log)
    }

    interface LogDeliver {
        fun send(log: ElkLog)
    }

    interface ResponseFilter {
        fun accept(request: Request, response: Response): Boolean
    }

    /**
     * Degrees do not follow declaration order: INFO is highest at 5 and TRACE lowest at 1, and
     * only degrees are compared.
     */
    enum class Level(val degree: Int) {
        NONE(0),
        INFO(5),
        WARN(4),
        ERROR(3),
        FATAL(2),
        TRACE(1)
    }

    class MarketingLogCallback(
        private val marketingRequiredBuilder: MarketingRequiredLog.Builder,
        private val edition: String
    ) : Callback {

        /**
         * On failure the half-built marketing log is dropped after this Logcat entry.
         */
        override fun onFailure(call: Call, e: IOException) {
            Log.e("ElkLogger", "log failed", e)
        }

        override fun onResponse(call: Call, response: Response) {
            Log.e("ElkLogger", "log successful")
            val body = response.body!!.string()
            // pick the client IP out of the lookup response
            val clientIP = Regex(".*ip:\"(.*)\"").find(body)?.groups?.get(1)?.value
            marketingRequiredBuilder.clientIP = clientIP
            Logger.log(LogInfo(marketingRequiredBuilder.build(), edition))
        }
    }

    // the level whose degree is the difference of both degrees, NONE if there is none
    infix fun Level.minus(level: Level): Level =
        Level.values().find { it.degree == this.degree - level.degree }
            ?: Level.NONE

    /**
     * Posts each log's Gson JSON asynchronously to the given URL.
     */
    class HttpDeliver(private val ELK_SERVER_API: String) : LogDeliver {

        override fun send(log: ElkLog) {

            client.newCall(
                Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(ELK_SERVER_API)
                    .post(gson.toJson(log).toRequestBody("application/json; charset=utf-8".toMediaType()))
                    .build()
            ).enqueue(HttpLogCallback())
        }

        class HttpLogCallback : Callback {

            override fun onFailure(call: Call, e: IOException) {
                Log.e("ElkLogger", "log failed", e)
            }

            override fun onResponse(call: Call, response: Response) {
                Log.e("ElkLogger", "log successful")
                // Closing returns the connection to OkHttp; the body is never read.
                response.close()
            }
        }
    }

    /**
     * Opens a fresh TCP connection for each log and writes bare JSON bytes, so the connection
     * closing is the only boundary between documents.
     */
    class TcpSocketDeliver(
        val ELK_SERVER_API: String,
        val port: Int
    ) : LogDeliver {

        override fun send(log: ElkLog) {

            // send() returns at once; runBlocking keeps the IO thread busy until connect, write
            // and close finish.
            GlobalScope.launch(Dispatchers.IO) {
                runBlocking {
                    try {
                        SocketFactory.getDefault().createSocket().apply {
                            reuseAddress = true
                        }.let { socket ->
                            socket.connect(InetSocketAddress(ELK_SERVER_API, port))
                            socket.getOutputStream().runCatching {
                                write(
                                    gson.toJson(log).toByteArray()
                                )
                                flush()
                            }.let { result ->
                                // close after every write; a failed write is printed, not resent
                                socket.close()
                                result.exceptionOrNull()?.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        // Connect failures such as an unknown host or a refused port land here and
                        // are only printed, so the log is lost.
                        e.printStackTrace()
                    }
                }
            }

        }

    }

}
