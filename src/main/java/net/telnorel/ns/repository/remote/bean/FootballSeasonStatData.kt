/*
 * Holds one team's standing row from the remote data and converts it to a season stat entry,
 * passing the text counts through unchanged.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballSeasonStatEntry

data class FootballSeasonStatData(
    val draw: String,
    val goal_diff: String,
    val goals: String,
    val goals_against: String,
    val loss: String,
    val played: String,
    val points: String,
    val rank: String,
    val team: Team,
    val win: String
){
    /**
     * Team id and entity_id are turned into strings with toString, e.g. 7 gives "7"; the other
     * stats are copied without parsing.
     */
    fun toFootballSeasonStatEntry() = FootballSeasonStatEntry(
        team.id.toString(),
        team.name,
        team.logo,
        rank,
        played,
        win,
        loss,
        draw,
        goals,
        goals_against,
        points,
        team.entity_id.toString()
    )
}
