/*
 * Models one basketball match node where childs nests further nodes of the same shape, and
 * converts a single node into a MatchEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchEntry
import net.telnorel.api.secondsToMillis
import net.telnorel.api.toMatchStatus

data class FibaTreeNode(
    val away: TeamInfo,
    val away_goal: Int,
    val childs: List<FibaTreeNode>,
    val format_start_at: String,
    val league: LeagueModel,
    val home: TeamInfo,
    val home_goal: Int,
    val id: Int,
    val live_state: String,
    val status: String,
    val start_at: Int
) {
    /**
     * Fills the entry by position: numeric ids become strings, team names pass through
     * checkFIBATeamName, start_at through secondsToMillis and live_state through toMatchStatus,
     * and four slots get empty strings; childs is not read here.
     */
    fun toMatchEntry(): MatchEntry = MatchEntry(
        this.id.toString(),
        SportType.BASKETBALL,
        checkFIBATeamName(this.home.name),
        this.home.id.toString(),
        "",
        this.home.logo,
        checkFIBATeamName(this.away.name),
        this.away.id.toString(),
        "",
        this.away.logo,
        this.start_at.secondsToMillis(),
        toMatchStatus(this.live_state),
        this.status,
        this.league.name,
        this.home_goal.toString(),
        this.away_goal.toString(),
        "",
        ""
    )
}
