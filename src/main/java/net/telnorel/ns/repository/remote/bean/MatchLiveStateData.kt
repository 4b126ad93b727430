/*
 * Payload of a live-state socket message: a channel id and its live state string.
 */
package net.telnorel.ns.repository.remote.bean

data class MatchLiveStateData(
    val channel_id: String,
    val live_state: String
)
