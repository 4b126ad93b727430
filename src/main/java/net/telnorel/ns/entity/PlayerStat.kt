/*
 * Holds a player's identifying strings and a string-to-string stat map; statList defaults to null
 * and seasonID to an empty string.
 */
package net.telnorel.ns.entity

data class PlayerStat(
        var playerID: String,
        var name: String,
        var avatarURL: String,
        var position: String,
        val statMap: Map<String, String>,
        var statList : List<String>? = null,
        var seasonID:String = ""
        ) {
}
