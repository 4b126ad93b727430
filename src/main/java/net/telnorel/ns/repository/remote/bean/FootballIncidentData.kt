/*
 * Holds one football incident as Gson deserializes it, with snake_case JSON keys mapped through
 * SerializedName, and converts it into the domain FootballIncident. The nested Info and
 * IncidentType classes convert themselves, and toFootballIncident delegates to them. Both the HTTP
 * and socket models in this package reach the domain type through this conversion.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName
import net.telnorel.ns.entity.TeamType

data class FootballIncidentData(
    @SerializedName("assist_player")
    val assistPlayer: Info?,
    @SerializedName("away_score")
    val awayScore: Int?,
    @SerializedName("home_score")
    val homeScore: Int?,
    val id: Int,
    @SerializedName("incident_time")
    val incidentTime: Int?,
    @SerializedName("incident_type")
    val incidentType: IncidentType,
    @SerializedName("match_id")
    val matchId: Int,
    val player: Info?,
    @SerializedName("sub_in_player")
    val subInPlayer: Info?,
    @SerializedName("sub_out_player")
    val subOutPlayer: Info?,
    val team: Team?,
    @SerializedName("team_type")
    val teamType: TeamType?
) {

    /**
     * Null player fields stay null through the safe calls, team and teamType pass through
     * unchanged, and an unmatched incident type id throws.
     */
    fun toFootballIncident(): FootballIncident =
        FootballIncident(
            assistPlayer = assistPlayer?.toInfo(),
            awayScore = awayScore,
            homeScore = homeScore,
            id = id,
            incidentTime = incidentTime,
            incidentType = incidentType.toIncidentType(),
            matchId = matchId,
            player = player?.toInfo(),
            subInPlayer = subInPlayer?.toInfo(),
            subOutPlayer = subOutPlayer?.toInfo(),
            team = team,
            teamType = teamType
        )

    data class Info(
        @SerializedName("entity_id")
        val entityId: Int,
        val id: Int,
        val logo: String,
        val name: String
    ) {
        fun toInfo() = FootballIncident.Info(
            entityId = entityId,
            id = id,
            logo = logo,
            name = name
        )
    }

    data class IncidentType(
        val id: Int,
        @SerializedName("name")
        val typeName: String
    ) {
        /**
         * Finds the enum constant whose id equals this id and ignores typeName; with no match,
         * requireNotNull throws IllegalArgumentException, which fails the whole incident
         * conversion.
         */
        fun toIncidentType() =
            requireNotNull(FootballIncident.IncidentType.values().find { it.id == id })
    }
}
