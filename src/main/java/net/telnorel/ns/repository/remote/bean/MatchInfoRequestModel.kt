/*
 * Request body carrying the single integer match id for a match-info call.
 */
package net.telnorel.ns.repository.remote.bean

data class MatchInfoRequestModel(
    val match_id: Int
)
