/*
 * Names five kinds of statistic view; the constants carry no data or behavior.
 */
package net.telnorel.ns.view.statistic

enum class StatViewType {
    PLAYER_MATCH, PLAYER_PAGE_MATCH, NBA_TEAM_SEASON, FOOTBALL_TEAM_SEASON, FIBA_RANK
}
