/*
 * Response wrapper that turns a list of stat maps into RankStatData.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatData

data class TeamPerformanceResponseModel(
    val Data: List<StatModelMap>
) : ResponseModelBase<List<RankStatData>>() {
    override fun transform(): List<RankStatData> {
        // Entries whose value holds no data are dropped before conversion, so empty categories are
        // never returned.
        return Data.filter { it.value.data.isNotEmpty() }.map { it.toRankStatData() }
    }
}
