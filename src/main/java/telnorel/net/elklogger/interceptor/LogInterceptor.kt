package telnorel.net.elklogger.interceptor

import telnorel.net.elklogger.Logger
import telnorel.net.elklogger.model.LogInfo
import telnorel.net.elklogger.model.Request
import telnorel.net.elklogger.model.Response
import telnorel.net.elklogger.model.UserAPILog

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okio.Buffer

/**
 * Logs every call that passes through it as a UserAPILog through Logger. The user id is read from
 * userIdProvider at each call; category is also sent as the log's edition.
 */
class LogInterceptor(private val userIdProvider: () -> String?) : Interceptor {

    /**
     * NONE logs nothing; BODY logs each call with its headers, request body and the MD5 of the
     * response body.
     */
    enum class Level {
        NONE,
        BODY
    }

    @Volatile
    var level = Level.NONE

    private var category = ""
    private var tag = ""

    fun category(category: String) = apply { this.category = category }

    fun tag(tag: String) = apply { this.tag = tag }

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }

        val startNs = System.nanoTime()
        // A failed call throws here and is not logged.
        val response = chain.proceed(request)
        val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val requestBody = request.body
        // Multipart, duplex and one-shot bodies are not read, so uploads are not copied into logs.
        val requestText = if (requestBody == null || requestBody is MultipartBody ||
            requestBody.isDuplex() || requestBody.isOneShot()) {
            null
        } else {
            Buffer().also { requestBody.writeTo(it) }.readUtf8()
        }
        // peekBody leaves the response body unread for the caller.
        val md5Body = response.peekBody(Long.MAX_VALUE).byteString().md5().hex()

        Logger.log(
            LogInfo(
                UserAPILog(
                    userIdProvider(),
                    category,
                    tag,
                    request.url.toString(),
                    request.method,
                    response.code,
                    duration,
                    Request(request.headers.map { (name, value) ->
                        name to if (name.equals("Authorization", ignoreCase = true) ||
                            name.equals("Cookie", ignoreCase = true) || name.equals("token", ignoreCase = true)) "██" else value
                    }.toMap(), requestText),
                    Response(response.headers.toMap(), md5Body)
                ),
                category
            )
        )
        return response
    }
}
