package telnorel.net.elklogger.model

/**
 * One API call as seen by LogInterceptor. The request body is null when it was not read; the
 * response body is kept only as its MD5.
 * @param duration Milliseconds from sending the request to receiving the response headers.
 */
data class UserAPILog(
    val userID: String?,
    val category: String,
    val tag: String,
    val url: String,
    val method: String,
    val statusCode: Int,
    val duration: Long,
    val request: Request,
    val response: Response
) : LogContent()
