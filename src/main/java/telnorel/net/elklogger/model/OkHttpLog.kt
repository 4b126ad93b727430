/*
 * Pairs optional string headers with a required body string.
 */
package telnorel.net.elklogger.model

data class OkHttpLog(
    val headers: Map<String, String>?,
    val body: String
)
