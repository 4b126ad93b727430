/*
 * Holds the away and home team information side by side.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamInfos(
    val away_team: TeamInfo,
    val home_team: TeamInfo
)
