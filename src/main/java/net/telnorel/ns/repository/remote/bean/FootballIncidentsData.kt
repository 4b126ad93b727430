/*
 * Maps one match incident from the remote data to a substitution entry, taking the side from
 * team_type and copying the incoming and outgoing players into player entries.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballPlayerEntry
import net.telnorel.ns.entity.FootballSubstituteEntry
import net.telnorel.ns.entity.TeamType

data class FootballIncidentsData(
        val assist_player: PlayerModel,
        val away_score: Int,
        val home_score: Int,
        val id: Int,
        val incident_time: Int,
        val incident_type: IncidentType,
        val match_id: Int,
        val player: PlayerModel,
        val sub_in_player: PlayerModel,
        val sub_out_player: PlayerModel,
        val team: Team,
        val team_type: String
) {
    /**
     * Only the exact text "home" gives TeamType.HOME; any other value, such as "Home" or "away",
     * gives AWAY. Player ids become strings, so 42 yields "42".
     */
    fun toFootballSubstituteEntry() =  FootballSubstituteEntry(
        incident_time,
        if (team_type == "home") TeamType.HOME else TeamType.AWAY,
        FootballPlayerEntry(
            sub_in_player.id.toString(),
            sub_in_player.name,
            sub_in_player.logo,
            jerseyNumber = sub_in_player.jersey_num
        ),
        FootballPlayerEntry(
            sub_out_player.id.toString(),
            sub_out_player.name,
            sub_out_player.logo,
            jerseyNumber = sub_out_player.jersey_num
        )
    )
}
