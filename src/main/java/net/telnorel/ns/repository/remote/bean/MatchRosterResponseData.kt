/*
 * Converts the roster response into two lists of PlayerEntry, with the home line-up at index 0 and
 * the away line-up at index 1, each in response order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerEntry

data class MatchRosterResponseData(
    val Data: TeamInfos
): ResponseModelBase<List<List<PlayerEntry>>>() {
    override fun transform(): List<List<PlayerEntry>> {
        return listOf(
            Data.home_team.line_up.map { it.toPlayerEntry() },
            Data.away_team.line_up.map { it.toPlayerEntry() }
        )
    }
}
