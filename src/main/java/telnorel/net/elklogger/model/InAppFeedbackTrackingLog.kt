/*
 * In-app feedback payload: scenario, user and guest IDs, checked options and a comment.
 */
package telnorel.net.elklogger.model

data class InAppFeedbackTrackingLog(
        val scenario: String,
        val userID: String,
        val guestID: String,
        val checkedOptions: Array<String>,
        val comment: String
) : LogContent()
