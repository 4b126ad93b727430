/*
 * Holds one match's details, its home and away teams, and turns them into a MatchEntry. The
 * entry's league name comes from findLeague, which resolves leagueID first, so the two methods are
 * used together in that order.
 */
package net.telnorel.ns.entity

import net.telnorel.api.League
import net.telnorel.ns.repository.remote.bean.SportType

data class MatchData(
    //赛事
    var matchID: String,
    val sportType: SportType,
    var categoryName: String,
    var date: Long,
    var leagueID: String,
    var matchStatus: MatchStatus,
    val status: String,
    var remainTime: Int,

    //主队
    var homeTeamID: String,
    var homeEntityID: String,
    var homeName: String,
    var homeLogo: String,
    var homeScore: String,

    //客队
    var awayTeamID: String,
    var awayEntityID: String,
    var awayName: String,
    var awayLogo: String,
    var awayScore: String,
    var round: String,
    var footballMinutes: String?
) {

    /**
     * Scans League.values() in order and returns the first whose externalId equals leagueID. Any
     * unmatched ID, including an empty one, falls back to FIBA, so callers never get null.
     */
    fun findLeague(): League {
        for (it in League.values())
            if (it.externalId == leagueID) return it
        return League.FIBA
    }

    /**
     * The current scores become the entry's scores, and league is stored as the uppercased slug.
     */
    fun toEntry(): MatchEntry {
        // Field names change on the way: teamID becomes homeID or awayID, logo becomes iconURL,
        // and matchStatus becomes live_status.
        return MatchEntry(
            matchID = matchID,
            sportType = sportType,
            homeName = homeName,
            homeID = homeTeamID,
            homeEntityId = homeEntityID,
            homeIconURL = homeLogo,
            awayName = awayName,
            awayID = awayTeamID,
            awayEntityId = awayEntityID,
            awayIconURL = awayLogo,
            date = date,
            live_status = this.matchStatus,
            status = status,
            leagueName = findLeague().slug.toUpperCase(),
            homeScore = homeScore,
            awayScore = awayScore,
            round = round,
            footballMinutes = footballMinutes
        )
    }
}
