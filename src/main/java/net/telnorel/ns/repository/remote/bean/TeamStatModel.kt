package net.telnorel.ns.repository.remote.bean

/**
 * A team's stats in a match or a season; StatUtil reads them through a Gson round-trip by key
 * (AppConstants' team stat and standing keys), so each key is a field.
 */
data class TeamStatModel(
    val win: String?,
    val lose: String?,
    val w_l: String?,
    val points: String?,
    val lose_points: String?,
    val reb: String?,
    val assists: String?,
    val fouls: String?,
    val turnover: String?,
    val steal: String?,
    val block: String?,
    val field_goal_percent: String?,
    val three_point_shot_percent: String?,
    val three_point_shot: String?,
    val free_throw_percent: String?,
    val free_throw: String?,
    val turnovers_points: String?,
    val points_in_paint: String?,
    val second_chance_points: String?,
    val fast_break_points: String?,
    val bench_points: String?,
    val match_id: Int?,
    val players: List<PlayerModel>
)
