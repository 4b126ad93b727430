/*
 * Groups a team's lineup, seasons, stint players, current-season stats and info.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamDataModel(val lineup: List<PlayerModel>, val seasons: List<Season>, val stint: List<PlayerModel>, val team_current_season_data: List<StatModelMap>, val team_info: TeamInfo)
