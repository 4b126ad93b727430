/*
 * Holds one team's season stats as a name-to-value map, with an optional list and rank.
 */
package net.telnorel.ns.entity

data class TeamSeasonStat(
    var teamID: String,
    var name: String,
    val iconURL: String,
    val statMap: Map<String, String>,
    var statList: List<String>? = null,
    val rank: String? = null,
    var teamEntityID: String = ""
)
