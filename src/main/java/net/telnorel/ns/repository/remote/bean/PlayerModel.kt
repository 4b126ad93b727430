package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName
import net.telnorel.api.secondsToMillis
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerMatchStat

/**
 * A player as the stat, roster and profile replies send him. StatUtil reads the stats, their ranks
 * and the profile through a Gson round-trip by key (AppConstants' key lists), so each key is a field.
 */
data class PlayerModel(
    val id: Int,
    val player_id: Int?,
    val season_id: Int?,
    val entity_id: Int?,
    val team_id: Int?,
    val name: String,
    @SerializedName("name:cn") val name_cn: String,
    @SerializedName("name:en") val name_en: String?,
    val logo: String,
    val portrait: String?,
    val cdn: String?,
    val position: String,
    val jersey_num: String,
    val team: TeamInfo?,
    val date_of_birth: String?,
    val body_weight: String?,
    val height: String?,
    val nationality: String?,
    val graduate_school: String?,
    val salary: String?,
    val draft_year: String?,
    val draft_team: String?,
    val draft_selection: String?,
    val experience: String?,
    val total_sample_count: Int?,
    val date: Int?,
    val opponent: String?,
    val isWin: Boolean?,
    val minutes: String?, val minutes_rank: String?,
    val points: String?, val points_rank: String?,
    val reb: String?, val reb_rank: String?,
    val off_reb: String?, val off_reb_rank: String?,
    val def_reb: String?, val def_reb_rank: String?,
    val assists: String?, val assists_rank: String?,
    val steal: String?, val steal_rank: String?,
    val block: String?, val block_rank: String?,
    val field_goal: String?, val field_goal_rank: String?,
    val field_goal_att: String?, val field_goal_att_rank: String?,
    val field_goal_percent: String?, val field_goal_percent_rank: String?,
    val three_point_shot: String?, val three_point_shot_rank: String?,
    val three_point_shot_att: String?, val three_point_shot_att_rank: String?,
    val three_point_shot_percent: String?, val three_point_shot_percent_rank: String?,
    val free_throw: String?, val free_throw_rank: String?,
    val free_throw_att: String?, val free_throw_att_rank: String?,
    val free_throw_percent: String?, val free_throw_percent_rank: String?,
    val turnover: String?, val turnover_rank: String?,
    val fouls: String?, val fouls_rank: String?,
    val goals: String?,
    val goals_against: String?,
    val penalty: String?,
    val shots: String?,
    val shots_on_target: String?,
    val key_passes: String?,
    val tackles: String?,
    val interceptions: String?,
    val yellow_cards: String?,
    val red_cards: String?
) {
    /**
     * When entity_id is absent, id stands in for it; a non-null cdn is prefixed to the logo path.
     */
    fun toPlayerEntry() = PlayerEntry(id.toString(), name_cn, if (cdn != null) cdn + logo else logo,
            position, jersey_num, entityId = (entity_id ?: id).toString())

    /**
     * One row of a player's match record: the match date (seconds) and sides, and its stats.
     */
    fun toMatchStat() = PlayerMatchStat((date ?: 0).secondsToMillis(), team?.name_cn ?: "", opponent ?: "",
            isWin == true, position, parseToPlayerMatchStat(this))
}
