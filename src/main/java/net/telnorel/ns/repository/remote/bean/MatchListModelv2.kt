/*
 * Response payload holding the list of match models for the v2 list call.
 */
package net.telnorel.ns.repository.remote.bean

data class MatchListModelv2(
    val list: List<MatchInfoModel>
)
