/*
 * Converts a raw match-history response into the entity used for display.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchHistoryData

data class MatchHistoryResponseModel(
        val Data : MatchHistoryModel
) : ResponseModelBase<MatchHistoryData>() {
    override fun transform(): MatchHistoryData {
        // Both team entries come from the current-season block only. Each side's season record
        // comes from the current-season block, and its last-10 record comes from the last-ten
        // block. Head-to-head matches are converted in their original order.
        return MatchHistoryData(
                home = Data.currentSeasonAchievement.home_team.toTeamEntry(),
                away = Data.currentSeasonAchievement.away_team.toTeamEntry(),
                homeSeasonRecord = Data.currentSeasonAchievement.home_team.toTeamRecord(),
                homeLast10Record = Data.lastTenAchievement.home_team.toTeamRecord(),
                awaySeasonRecord = Data.currentSeasonAchievement.away_team.toTeamRecord(),
                awayLast10Record = Data.lastTenAchievement.away_team.toTeamRecord(),
                last5Match = Data.lastFiveTwoTeamAchievement.map { it.toMatchEntry() }
        )
    }
}
