/*
 * Holds response headers; Gson writes the body hash as md5_body.
 */
package telnorel.net.elklogger.model

import com.google.gson.annotations.SerializedName

data class Response(
    val header: Map<String, String>?,
    @SerializedName("md5_body")
    val md5Body: String
)
