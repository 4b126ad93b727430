/*
 * Holds one play-by-play line with its quarter, remaining time and content type.
 */
package net.telnorel.ns.entity

import net.telnorel.api.ContentType

data class PlayByPlayMessage(
        val message: String,
        val quarter: String,
        val remaining_time: String,
        val messageType: ContentType
){
    /**
     * messageType is left out, so two messages that differ only in type count as equal and
     * collapse to one in sets or maps.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is PlayByPlayMessage &&
                message == other.message &&
                quarter == other.quarter &&
                remaining_time == other.remaining_time
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(message, quarter, remaining_time)
    }
}
