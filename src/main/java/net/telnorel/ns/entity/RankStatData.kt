/*
 * Holds one stat's key, value and rank as strings, plus an integer level.
 */
package net.telnorel.ns.entity

data class RankStatData(
        val key: String,
        val value: String,
        val rank:String,
        val level: Int
) {
}
