package telnorel.net.elklogger.model

import telnorel.net.elklogger.Logger

/**
 * This model represent the log structure required by Marketing Team for analysis
 * @param uniqueID String used to trace the type of an audience, it likes a session key and unique id both can use for tracing type of audience
 * @param userID The ID of user
 * @param clientIP The IP address of an audience
 * @param event Usually this element represents an action that audience did
 * @param applicationID Package name of the application, taken from the logger when not given
 */
data class MarketingRequiredLog(
    val uniqueID: String?,
    val userID: String?,
    val clientIP: String?,
    val event: String?,
    val imei: String?,
    val guestID: String?,
    val androidID: String?,
    val applicationID: String = Logger.appPkgInfo.packageName
) : LogContent() {

    /**
     * The Builder has no applicationID, so logs built this way always take the logger's package
     * name, read at the moment each log is built.
     */
    private constructor(builder: Builder) : this(
        builder.uniqueID,
        builder.userID,
        builder.clientIP,
        builder.event,
        builder.imei,
        builder.guestID,
        builder.androidID
    )

    class Builder {
        var uniqueID: String? = null
        var userID: String? = null
        var clientIP: String? = null
        var event: String? = null
        var imei: String? = null
        var guestID: String? = null
        var androidID: String? = null
        fun build() = MarketingRequiredLog(this)
    }

    companion object {
        /**
         * Returns the configured Builder, not the log, so callers still call build(). Fields left
         * unset stay null.
         */
        inline fun builder(block: Builder.() -> Unit): Builder {
            return Builder().apply(block)
        }
    }
}
