/*
 * Pairs a team's info with its season stats, as read by parseToTeamSeasonStat.
 */
package net.telnorel.ns.repository.remote.bean

data class SubLeague(
    val info: TeamInfo,
    val season_stats: TeamStatModel
)
