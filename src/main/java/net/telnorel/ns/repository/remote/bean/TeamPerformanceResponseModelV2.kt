/*
 * Second response shape, where ranked stats come nested inside a list of TeamRankStatModel.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatData

data class TeamPerformanceResponseModelV2(
    val Data: ListModel<TeamRankStatModel>
) : ResponseModelBase<List<RankStatData>>() {
    override fun transform(): List<RankStatData> {
        // Only the first team's stats are used, and an empty list gives an empty result instead of
        // an index error.
        return if (Data.list.isNotEmpty()) {
            Data.list[0].stats.map { it.toRankStatData() }
        } else {
            emptyList()
        }
    }
}
