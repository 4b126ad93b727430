/*
 * Groups team stat entries under one stat type and its key.
 */
package net.telnorel.ns.entity

data class TopTeamStateData(
    val statType: String,
    val key: String,
    val list: List<TeamStatEntry>
)
