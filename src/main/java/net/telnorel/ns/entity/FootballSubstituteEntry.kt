/*
 * Mutable record of one substitution: time, team side, incoming and outgoing player.
 */
package net.telnorel.ns.entity

data class FootballSubstituteEntry(
        var time: Int,
        var teamType: TeamType,
        var subinPlayer: FootballPlayerEntry,
        var suboutPlayer: FootballPlayerEntry
)
