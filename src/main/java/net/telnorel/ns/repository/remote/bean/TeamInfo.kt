/*
 * Holds one team's record as Gson parses it from JSON, with SerializedName mapping the colon-keyed
 * and coachs fields onto Kotlin properties. toTeamEntry and toTeamRecord turn it into app
 * entities, and both response models call toTeamEntry for each team.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TeamRecord

data class TeamInfo(
    val address: String,
    val arena: String,
    val arena_opened_year: String,
    val capacity: String,
    val cdn: String,
    val champion_times: String,
    val champion_years: String,
    val city: String,
    @SerializedName("city:en")
    val city_en: String,
    val conference: String,
    val division: String,
    val founded: String,
    @SerializedName("full_name:cn")
    val full_name_cn: String,
    @SerializedName("full_name:en")
    val full_name_en: String,
    val id: Int,
    val league_id: Int,
    val logo: String,
    val lose: Int,
    val name: String,
    @SerializedName("name:cn")
    val name_cn: String,
    @SerializedName("name:en")
    val name_en: String,
    val retired_players: String,
    val sportsdt_id: String,
    val team_id: Int,
    val win: Int,
    val line_up: List<PlayerModel>,
    val stint: List<PlayerModel>,
    @SerializedName("coachs")
    val coach: List<Coach>?,
    val entity_id: Int
) {
    fun toTeamEntry(): TeamEntry {
        return TeamEntry(
            teamID = id.toString(),
            name = name,
            iconURL = if (cdn == null) logo else cdn + logo,
            nameCn = name_cn,
            nameEn = name_en,
            coachName = if (coach == null || coach.isEmpty()) "" else coach.first().name_cn,
            founded = founded,
            arena = arena,
            capacity = capacity,
            entityId = entity_id.toString()
        )
    }

    fun toTeamRecord(): TeamRecord {
        // Wins come first, then losses, both as text.
        return TeamRecord(win.toString(), lose.toString())
    }
}
