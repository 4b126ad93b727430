package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchHistoryData

data class MatchHistoryResponseModel(
        val Data : MatchHistoryModel
) : ResponseModelBase<MatchHistoryData>() {
    /**
     * Team identities come only from currentSeasonAchievement; lastTenAchievement supplies records
     * alone.
     */
    override fun transform(): MatchHistoryData {
        // previousFiveMatches keeps the server's order, and its length is whatever the list holds.
        return MatchHistoryData(
                homeTeam = Data.currentSeasonAchievement.home_team.toTeamEntry(),
                awayTeam = Data.currentSeasonAchievement.away_team.toTeamEntry(),
                currentHomeAchievement = Data.currentSeasonAchievement.home_team.toTeamRecord(),
                lastTenHomeAchievement = Data.lastTenAchievement.home_team.toTeamRecord(),
                currentAwayAchievement = Data.currentSeasonAchievement.away_team.toTeamRecord(),
                lastTenAwayAchievement = Data.lastTenAchievement.away_team.toTeamRecord(),
                previousFiveMatches = Data.lastFiveTwoTeamAchievement.map { it.toMatchEntry() }
        )
    }
}
