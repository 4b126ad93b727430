/*
 * Fixed set of log categories; each constant carries a readable label in its category property.
 */
package telnorel.net.elklogger.model

enum class LogCategory(val category: String) {
    USERTRACKING("user tracking"),
    ADTRACKING("ad tracking"),
    CHANNEL_TRACKING("channel tracking"),
    USECASE("use case"),
    USERAPI("user api tracking"),
    BANNER_TRACKING("banner tracking"),
    IN_APP_FEEDBACK("in app feedback")
}
