/*
 * Pairs a home score and an away score, both kept as strings rather than numbers.
 */
package net.telnorel.ns.entity

data class QuarterScore(
        val homeScore: String,
        val awayScore: String
)
