/*
 * Describes a second remote match payload shape. It nests team, arena, season and sport-specific
 * property objects, and declares no conversion to MatchEntry.
 */
package net.telnorel.ns.repository.remote.bean

data class MatchInfoModelV2(
    val arena: Arena,
    val away: Team,
    val away_goal: Int,
    val basketball_prpoerties: BasketballPrpoerties,
    val football_properties: FootballProperties,
    val home: Team,
    val home_goal: Int,
    val id: Int,
    val league: LeagueModel,
    val live_state: String,
    val round: String?,
    val season: Season,
    val sports_type: SportType,
    val start_at: Int,
    val status: String,
    val subSeason: Season
)
