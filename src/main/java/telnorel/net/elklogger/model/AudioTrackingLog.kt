package telnorel.net.elklogger.model

import com.google.gson.annotations.SerializedName

/**
 * 音訊播放口播相關的LOG
 */
data class AudioTrackingLog(
    val event: String,
    @SerializedName("article_id")
    val articleID: String,
    @SerializedName("stream_url")
    val StreamURL: String,
    val type: String,

    val userID: String,
    val guestID: String
) : LogContent()
