/*
 * Converts a play-by-play record to a PlayByPlayMessage: it strips the placeholder token, turns a
 * null quarter into an empty string, picks the time by sport and maps msg_type to a content type.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.ContentType
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.api.formatDuration

data class PbpMsg(
    val _id: String,
    val msg: String,
    val quarter: String?,
    private val remaining_time: Int,
    val msg_type: Int,
    private val football_minutes: String?,
    val sports_type: SportType?
) {
    private fun mapPlaceholder(content: String): String {
        // Deletes every occurrence of the literal token rather than putting a name in its place.
        return content.replace("__[AppName]__", "")
    }

    // Basketball (or unknown sport) shows the remaining clock; other sports show the minute text
    fun getShownTime(): String {
        return if (sports_type != SportType.BASKETBALL && sports_type != null) {
            // A null minute text shows as an empty string.
            football_minutes ?: ""
        } else {
            formatDuration(remaining_time)
        }
    }

    fun toPlayByPlayMessage(): PlayByPlayMessage {
        return PlayByPlayMessage(
            mapPlaceholder(msg),
            quarter ?: "",
            getShownTime(),
            when (msg_type) {
                1 -> ContentType.TEXT
                2 -> ContentType.IMAGE
                else -> ContentType.TEXT
            }
        )
    }
}
