/*
 * One team's id together with its list of stats paired with ranks.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamRankStatModel(
    val id: Int,
    val stats: List<StatWithRankModel>
)
