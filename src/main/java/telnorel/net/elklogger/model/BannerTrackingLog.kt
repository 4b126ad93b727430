package telnorel.net.elklogger.model

/**
 * 橫幅廣告成效追踪相關的LOG
 */
data class BannerTrackingLog(
    val event: String,
    val id: String,
    val content: String,
    val type: Int,
    val position: String,
    val time: String,
    val userID: String,
    val guestID: String,
    val sports_name : String
) : LogContent()
