package telnorel.net.elklogger.model

/**
 * 廣告投放相關的LOG
 */
data class AdvertisingLog(
    val event : String,
    val adID : String,
    val url : String,
    /**
     * 廣告類別
     */
    val type : String,
    val position : String,
    val time : String,
    val userID: String,
    val guestID: String,
) : LogContent()
