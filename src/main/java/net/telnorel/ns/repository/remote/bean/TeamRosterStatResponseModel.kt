/*
 * Converts each roster PlayerModel into a PlayerStat, keeping the server's order and count.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerStat

data class TeamRosterStatResponseModel(
    val Data: List<PlayerModel>
) : ResponseModelBase<List<PlayerStat>>() {
    override fun transform(): List<PlayerStat> {
        return Data.map { parseToPlayerStat(it) }
    }
}
