/*
 * Turns a per-match stat response into MatchFullStatData, building player stats and team totals
 * for both sides and optional quarter scores.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchFullStatData

data class StatByMatchResponseModel(
        val Data: StatModel
) : ResponseModelBase<MatchFullStatData>() {

    override fun transform(): MatchFullStatData? {
        // Only the home team's match_id is read; null there yields a null id.
        val matchId = Data.home_team.match_id?.toString()
        val homeTeamStats = Data.home_team.players.map { parseToPlayerStat(it) }
        val awayTeamStats = Data.away_team.players.map { parseToPlayerStat(it) }
        val homeTeamMatchStats = parseToTeamMatchStat(Data.home_team)
        val awayTeamMatchStats = parseToTeamMatchStat(Data.away_team)
        // Missing quarter_points stays null instead of an empty list.
        val quarterScores = Data.quarter_points?.map { it.toQuarterScore() }
        return MatchFullStatData(
                matchId,
                homeTeamStats,
                awayTeamStats,
                homeTeamMatchStats,
                awayTeamMatchStats,
                quarterScores
        )
    }
}
