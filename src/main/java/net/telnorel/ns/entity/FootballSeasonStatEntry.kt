/*
 * Immutable holder of one team's season statistics; every value, counts and rank included, is a
 * String, so arithmetic or numeric sorting needs parsing.
 */
package net.telnorel.ns.entity

data class FootballSeasonStatEntry(
        val teamID: String,
        val name: String,
        val iconURL: String,
        val rank: String,
        val played: String,
        val win: String,
        val loss: String,
        val draw: String,
        val goals: String,
        val goalsAgainst: String,
        val points: String,
        val teamEntityID: String
)
