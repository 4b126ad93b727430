/*
 * Holds paging parameters for requesting one match's live messages.
 */
package net.telnorel.ns.repository.remote.bean

data class LiveMsgRequestModel(
    val limit: Int,
    val match_id: Int,
    val offset: Int
)
