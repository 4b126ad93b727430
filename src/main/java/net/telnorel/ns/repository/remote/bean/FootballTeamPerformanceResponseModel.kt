/*
 * Turns a team-performance reply into one RankStatEntry built from the first list item only.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatEntry

data class FootballTeamPerformanceResponseModel(
    val Data: ListModel<FootballTeamRankStatModel>
) : ResponseModelBase<RankStatEntry>() {
    override fun transform(): RankStatEntry {
        val team = Data.list.firstOrNull()?.team
        // An empty list gives a null team and no stats; with two items, the second is ignored.
        val data = if (Data.list.isNotEmpty()) {
            Data.list[0].stats.map { it.toRankStatData() }
        } else {
            emptyList()
        }
        return RankStatEntry(team, data.toMutableList())
    }
}
