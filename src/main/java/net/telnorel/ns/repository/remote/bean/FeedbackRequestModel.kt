/*
 * Request body carrying a feedback message together with the sender's contact information.
 */
package net.telnorel.ns.repository.remote.bean

data class FeedbackRequestModel(
        val contact_info: String,
        val content: String
)
