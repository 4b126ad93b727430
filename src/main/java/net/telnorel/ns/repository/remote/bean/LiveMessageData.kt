/*
 * Request paging fields for a match's play-by-play messages and a total count.
 */
package net.telnorel.ns.repository.remote.bean

data class LiveMessageData(
    val play_by_play_msgs: List<PbpMsg>,
    val totalCount: Int
)
