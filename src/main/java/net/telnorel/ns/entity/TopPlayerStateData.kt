/*
 * Groups player entries under one stat type and its key.
 */
package net.telnorel.ns.entity

data class TopPlayerStateData(
    val statType: String,
    val key: String,
    val list: List<PlayerEntry>
)
