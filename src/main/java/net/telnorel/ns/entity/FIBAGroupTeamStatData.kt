/*
 * Ties one named group to the season statistics of its teams.
 */
package net.telnorel.ns.entity

data class FIBAGroupTeamStatData (
    val groupName:String,
    val list:List<TeamSeasonStat>)
