/*
 * Immutable snapshot of a match update, with scores as strings and remaining time as Int.
 */
package net.telnorel.ns.entity

data class MatchUpdateInfo(
    val matchID: String,
    val status: String,
    val homeScore: String,
    val awayScore: String,
    val remainTime: Int,
    val footballTime: String // time during the match
)
