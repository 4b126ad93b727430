/*
 * Holds one match's summary as a mutable data class: both sides' IDs, names, logos and scores kept
 * as strings, plus start time, status, round, and nullable football details and remaining time
 * that may be absent.
 */
package net.telnorel.ns.entity

import net.telnorel.ns.repository.remote.bean.SportType

data class MatchDataV2(
    var matchID: String,
    var sportType: SportType,
    var homeTeamID: String,
    var homeName: String,
    var homeLogo: String,
    var homeScore: String,
    var awayTeamID: String,
    var awayName: String,
    var awayLogo: String,
    var awayScore: String,
    var startTime: Int,
    var matchStatus: MatchStatus,
    var status: String,
    var footballInfo: FootballMatchInfo?,
    var remainTime: Int?,
    var round: String
)
