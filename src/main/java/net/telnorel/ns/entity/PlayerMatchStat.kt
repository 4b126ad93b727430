/*
 * Per-match stat record: date as a Long, team, opponent, result, and stat values by key.
 */
package net.telnorel.ns.entity

data class PlayerMatchStat(
        var date: Long,
        var team: String,
        var opponent: String,
        var win: Boolean,
        var position: String? = "",
        val statMap: Map<String, String>,
        var statList: List<String>? = null
)
