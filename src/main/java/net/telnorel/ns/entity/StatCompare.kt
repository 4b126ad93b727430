/*
 * Pairs a stat key with home and away values, plus optional players.
 */
package net.telnorel.ns.entity

data class StatCompare(
    val key: String,
    val homeData: String,
    val awayData: String,
    val homePlayer: PlayerEntry? = null,
    val awayPlayer: PlayerEntry? = null
)
