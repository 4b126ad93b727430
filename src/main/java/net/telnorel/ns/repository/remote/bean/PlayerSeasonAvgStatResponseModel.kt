/*
 * Turns each item of a season-average response's Data.list into a PlayerStat through
 * parsePlayerStatOnly, in the same order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerStat

data class PlayerSeasonAvgStatResponseModel(
    val Data: SeasonStatModelList
) : ResponseModelBase<List<PlayerStat>>() {
    override fun transform(): List<PlayerStat> {
        return Data.list.map {
            parsePlayerStatOnly(it)
        }
    }

}
