/*
 * Maps a search response's Data payload into an EntitySearchResult, converting each player and
 * team item into its entry type.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.EntitySearchResult

data class SearchResponseModel(
        val Data: SearchData
) : ResponseModelBase<EntitySearchResult>() {

    override fun transform(): EntitySearchResult? {
        val players = Data.player.map { it.toPlayerEntry() }
        val teams = Data.team.map { it.toTeamEntry() }
        return EntitySearchResult(players, teams)
    }
}
