/*
 * Carries a player id and sub-season id for a season-average request.
 */
package net.telnorel.ns.repository.remote.bean

data class PlayerSeasonAvgStatRequestModel(
    val player_id: Int,
    val sub_season_id: Int
) {
}
