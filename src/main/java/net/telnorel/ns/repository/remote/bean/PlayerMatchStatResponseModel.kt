/*
 * Maps each PlayerModel in a match-stat response's Data list to a PlayerMatchStat.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerMatchStat

data class PlayerMatchStatResponseModel(
    val Data: List<PlayerModel>
) : ResponseModelBase<List<PlayerMatchStat>>() {
    /**
     * The order is kept, and an empty Data list gives an empty result.
     */
    override fun transform(): List<PlayerMatchStat> {
        return Data.map {
            it.toMatchStat()
        }
    }

}
