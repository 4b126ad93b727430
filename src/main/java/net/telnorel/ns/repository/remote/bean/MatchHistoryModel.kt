/*
 * Holds raw season, last-ten and head-to-head match history blocks.
 */
package net.telnorel.ns.repository.remote.bean

data class MatchHistoryModel(
    val currentSeasonAchievement: TeamInfos,
    val lastTenAchievement: TeamInfos,
    val lastFiveTwoTeamAchievement: List<MatchInfoModel>
)
