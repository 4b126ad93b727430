/*
 * Reduces a season-performance response to one RankStatEntry built from the first list item only.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatEntry

data class PlayerSeasonPerformanceResponseModel(
    val Data: ListModel<PlayerSeasonPerformanceModel>
) : ResponseModelBase<RankStatEntry>() {
    override fun transform(): RankStatEntry {
        // An empty list gives a null team and an empty stat list, so first() is never called on
        // it.
        return if (Data.list.isEmpty()) {
            RankStatEntry(
                team = null,
                rankStatDataList = mutableListOf()
            )
        } else {
            // Items after the first are ignored, and its stats map in order into a new mutable
            // list.
            RankStatEntry(
                team = Data.list.first().team,
                rankStatDataList = Data.list.first().stats.mapTo(mutableListOf()) {
                    it.toRankStatData()
                }
            )
        }
    }
}
