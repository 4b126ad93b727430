/*
 * Wraps a season-stats reply; transform maps each Data.list item to a FootballSeasonStatEntry,
 * keeping order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballSeasonStatEntry

data class FootballSeasonStatResponseModel(
    val Data: FootballSeasonStatListData
) : ResponseModelBase<List<FootballSeasonStatEntry>>() {
    override fun transform(): List<FootballSeasonStatEntry> {
        return Data.list.map { it.toFootballSeasonStatEntry() }
    }
}
