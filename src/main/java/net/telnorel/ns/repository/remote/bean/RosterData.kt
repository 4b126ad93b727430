/*
 * Remote roster row with a nested PlayerModel, convertible into two player entity types; both take
 * the id as a string and the name, logo and jersey number from player.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballPlayerEntry
import net.telnorel.ns.entity.FootballPosition
import net.telnorel.ns.entity.PlayerEntry

data class RosterData(
    val id: Int,
    val lineup_detail: String,
    val match_id: Int,
    val player: PlayerModel,
    val player_status: String,
    val position: String,
    val rating: String,
    val team_type: String,
    val x_coord: String,
    val y_coord: String
) {

    /**
     * Only the four exact position strings map to known FootballPosition values; any other text,
     * including spacing or case variants, gives UNKNOWN.
     */
    fun toFootballPlayerEntry(): FootballPlayerEntry {
        return with(this) {
            FootballPlayerEntry(
                    id = id.toString(),
                    name = player.name,
                    logo = player.logo,
                    jerseyNumber = player.jersey_num,
                    info = lineup_detail,
                    position = when (position) {
                        "中场" -> FootballPosition.MIDFIELD
                        "后卫" -> FootballPosition.BACK
                        "前锋" -> FootballPosition.FORWARD
                        "守门员" -> FootballPosition.GOALKEEPER
                        else -> FootballPosition.UNKNOWN
                    }
            )
        }
    }

    /**
     * Unlike the football variant, position is passed through as raw text and the player's logo
     * becomes iconURL.
     */
    fun toPlayerEntry(): PlayerEntry {
        return with(this) {
            PlayerEntry(
                playerID = id.toString(),
                name = player.name,
                lineup_detail = lineup_detail,
                jerseyNumber = player.jersey_num,
                iconURL = player.logo,
                position = position
            )
        }
    }
}
