/*
 * Holds one football match incident with its score, timing, players and team side; most fields are
 * nullable, so readers must handle absent values.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TeamType

data class FootballIncident(
    val assistPlayer: Info?,
    val awayScore: Int?,
    val homeScore: Int?,
    val id: Int,
    val incidentTime: Int?,
    val incidentType: IncidentType,
    val matchId: Int?,
    val player: Info?,
    val subInPlayer: Info?,
    val subOutPlayer: Info?,
    val team: Team?,
    val teamType: TeamType?
) {
    /**
     * One shape serves all four player references: player, assistPlayer, subInPlayer and
     * subOutPlayer.
     */
    data class Info(
        val entityId: Int,
        val id: Int,
        val logo: String,
        val name: String
    )

    /**
     * Each kind pairs a numeric id with a display label; the ids skip values, so the ordinal
     * cannot stand in for id.
     */
    enum class IncidentType(val id: Int, val typeName: String) {
        GOAL(1, "進球"),
        YELLOW_CARDS(3, "黃牌"),
        RED_CARD(4, "紅牌"),
        PENALTY(8, "點球"),
        SUBSTITUTION(9, "換人"),
        START(10, "比賽開始"),
        INTERMISSION(11, "中場"),
        END(12, "結束"),
        YELLOW_TO_RED(15, "兩黃變紅"),
        PENALTY_MISSED(16, "點球未進"),
        OWN_GOAL(17, "烏龍球"),
        INJURY_TIME(19, "傷停補時")
    }
}
