/*
 * Fetches sports statistics through StatApi and returns each result as an RxJava Observable,
 * adding a descriptive label to each API call with tagDescAndTrans. Most methods pass their
 * arguments straight to one endpoint. The performance methods first look up the league's current
 * season and then query performance data for that season id. Empty answers become placeholder
 * rows, and the list is trimmed to a set of stat keys. The basketball player and team helpers
 * share one cached list and one timestamp, read and written under a lock on the repository.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import net.telnorel.api.League
import net.telnorel.api.MatchType
import net.telnorel.ns.entity.FIBAGroupTeamStatData
import net.telnorel.ns.entity.FIBATreeData
import net.telnorel.ns.entity.FootballSeasonStatEntry
import net.telnorel.ns.entity.LeagueSeasonStat
import net.telnorel.ns.entity.PlayerMatchStat
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.RankStatEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.TopPlayerStateData
import net.telnorel.ns.entity.TopTeamStateData
import net.telnorel.ns.repository.remote.StatApi
import net.telnorel.ns.repository.remote.bean.PlayerMatchStatRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerSeasonAvgStatRequestModel
import net.telnorel.ns.repository.remote.bean.Team
import net.telnorel.ns.repository.remote.bean.TeamStatRequestModel
import net.telnorel.api.getBasketballPlayerStatKeys
import net.telnorel.api.getBasketballSummaryKeys
import net.telnorel.api.getFootballPlayerStatKeys
import net.telnorel.api.getFootballPlayerSummaryKeys
import net.telnorel.api.toSeconds

class StatRepo(var api: StatApi) : BaseRepository () {

    /**
     * Holds the last football entry built by getFootballTeamPerformanceData. Reading it before any
     * such result has been mapped throws UninitializedPropertyAccessException.
     */
    lateinit var footballPerformanceResponse : RankStatEntry
    /**
     * The last basketball list built by either getPlayerPerformanceData or getTeamPerformanceData,
     * since both write this same field. It stays null until the first mapped response.
     */
    private var performanceResponse: List<RankStatData>? = null
    /**
     * Epoch milliseconds used by the one-second reuse check. It starts at 0 and is written only on
     * the branch that returns the cached list.
     */
    private var lastRequestTime: Long = 0

    fun getSeasonList(league: String): Observable<List<SeasonEntry>>{
        return(api.getSeasonList(league)).tagDescAndTrans("Get all season list for League : $league")
    }
    fun getCurrentSeason(league: String): Observable<SeasonEntry>{
        // The current time goes through toSeconds before it is sent, not as raw
        // epoch milliseconds.
        return api.getCurrentSeason(league, System.currentTimeMillis().toSeconds()).tagDescAndTrans("Get all season list for League : $league")
    }
    /**
     * Uses the same toSeconds timestamp as getCurrentSeason, scoped to one season's sub-seasons.
     */
    fun getCurrentSubseason(league: String, seasonID: String): Observable<SeasonEntry>{
        return api.getCurrentSubSeason(league, seasonID, System.currentTimeMillis().toSeconds()).tagDescAndTrans("Get all sub-season list for League($league) and seasonID($seasonID)")
    }
    fun getSubseasonList(league: String, seasonID: String): Observable<List<SeasonEntry>>{
        return(api.getSubSeasonList(league, seasonID)).tagDescAndTrans("Get all sub-season list for League($league) and seasonID($seasonID)")
    }

    fun getTopPlayerStatData(leagueID: String, seasonID: String?, subSeasonID: String?): Observable<List<TopPlayerStateData>>{
        return api.getTopPlayerList(leagueID, seasonID, subSeasonID).tagDescAndTrans("Get Top Stat(Player) (leagueID: $leagueID)")
    }

    fun getTopTeamStatData(seasonID: String, leagueID: String?, subSeasonID: String?): Observable<List<TopTeamStateData>>{
        return api.getTopTeamList(seasonID, leagueID, subSeasonID).tagDescAndTrans("Get Top Stat(Player) (leagueID: $leagueID)")
    }

    /**
     * Both ids are parsed with Integer.parseInt before the request model is built, season first
     * and then team. A non-numeric id throws NumberFormatException when this method is called, not
     * as an Observable error.
     */
    fun getRosterStatListByTeam(teamID: String, seasonID: String): Observable<List<PlayerStat>> {
        return api.getPlayerSeasonStatByTeam(TeamStatRequestModel(Integer.parseInt(seasonID), Integer.parseInt(teamID))).tagDescAndTrans("Get Player Season stat List by Team (team :$teamID) - Season ($seasonID)")
    }

    /**
     * Same parsing rule as getRosterStatListByTeam: player id first, then sub-season id.
     */
    fun getPlayerSeasonAvgStat(playerID: String, subSeasonID: String): Observable<List<PlayerStat>>{
        return api.getPlayerSeasonAvgState(PlayerSeasonAvgStatRequestModel(Integer.parseInt(playerID), Integer.parseInt(subSeasonID))).tagDescAndTrans("Get Season avg stat for Player($playerID) with sub-season ($subSeasonID)")
    }

    /**
     * Parses three ids in the order player, season, sub-season. Any non-numeric value throws
     * before a request exists.
     */
    fun getPlayerMatchStat(playerID: String, seasonID: String, subSeasonID: String): Observable<List<PlayerMatchStat>>{
        return api.getPlayerMatchStatBySeason(PlayerMatchStatRequestModel(Integer.parseInt(playerID), Integer.parseInt(seasonID), Integer.parseInt(subSeasonID))).tagDescAndTrans("Get Match stat for Player($playerID) with season ($seasonID - $subSeasonID)")
    }

    fun getTeamSeasonStat(leagueID: String): Observable<LeagueSeasonStat>{
        return api.getTeamSeasonStat(leagueID).tagDescAndTrans("Get Team stat for current season (league: $leagueID)")
    }

    fun getPlayerSeasonPerformanceData(playerID: String, matchType: MatchType?, leagueType: League): Observable<List<RankStatData>> {
        return getPlayerPerformanceData(playerID, matchType, leagueType)
    }

    /**
     * Takes the same list as the season method and keeps only the basketball summary keys.
     * fromArray gets the whole filtered list, so it is emitted as one item. The !! and
     * filterNotNull guard against nulls from the API model.
     */
    fun getPlayerRadarPerformanceData(playerID: String, matchType: MatchType?, leagueType: League): Observable<List<RankStatData>> {
        return getPlayerPerformanceData(playerID, matchType, leagueType).flatMap{
            Observable.fromArray(it!!.filterNotNull().filter { i -> getBasketballSummaryKeys().contains(i.key) })
        }
    }

    /**
     * Returns the cached list when both conditions hold: less than 1000 ms separate now from
     * lastRequestTime, and a list is already stored. Otherwise it builds a chain that resolves the
     * current season for the league slug and then asks for this player's performance.
     */
    private fun getPlayerPerformanceData(playerID: String, matchType: MatchType?, leagueType: League): Observable<List<RankStatData>> {
        val currentTime = System.currentTimeMillis()
        // The lock covers only the cache check and the building of the chain. The API calls and
        // the map that writes performanceResponse run later, on subscription.
        synchronized(this) {
            if ((currentTime - lastRequestTime < 1000) && performanceResponse != null) {
                lastRequestTime = currentTime
                return Observable.fromArray(performanceResponse!!)
            }
            return getCurrentSeason(leagueType.slug)
                    .flatMap{season->
                        return@flatMap api.getPlayerSeasonPerformance(season.id, matchType?.code, listOf(playerID)).tagDescAndTrans("Get Player performance data (player: $playerID)")}
                    .map {
                        // An empty rankStatDataList becomes one row per basketball summary key,
                        // with "--" for both values and 0 for the number. This lets callers still
                        // draw every expected entry.
                        performanceResponse = if (it.rankStatDataList.isEmpty()) {
                            getBasketballSummaryKeys().map { element ->
                                RankStatData(element, "--", "--", 0)
                            }
                        } else {
                            // Drops null rows, then keeps only rows whose key is in the basketball
                            // player stat keys.
                            it.rankStatDataList!!.filterNotNull().filter{element->
                                getBasketballPlayerStatKeys().contains(element.key)
                            }
                        }
                        return@map performanceResponse!!
                    }
        }
    }

    fun getTeamSeasonPerformanceData(teamID: String, leagueType: League, matchType: MatchType?): Observable<List<RankStatData>> {
        return getTeamPerformanceData(teamID, leagueType, matchType)
    }

    /**
     * Keeps only the football player stat keys from the team entry. It returns a new RankStatEntry
     * with the same team and a mutable copy of the filtered list.
     */
    fun getFootballSeasonPerformanceData(teamID: String, sportType: Int, leagueType: League): Observable<RankStatEntry> {
        return getFootballTeamPerformanceData(teamID, sportType, leagueType)
                .flatMap {
            Observable.just(RankStatEntry(it.team, it.rankStatDataList.filter{i->getFootballPlayerStatKeys().contains(i.key)}.toMutableList()))
        }
    }

    /**
     * Same as getFootballSeasonPerformanceData, but filters by the football summary keys used for
     * the radar.
     */
    fun getFootballRadarPerformanceData(teamID: String, sportType: Int, leagueType: League): Observable<RankStatEntry> {
        return getFootballTeamPerformanceData(teamID, sportType, leagueType)
                .flatMap {
            Observable.just(RankStatEntry(it.team, it.rankStatDataList.filter{i->getFootballPlayerSummaryKeys().contains(i.key)}.toMutableList()))
        }
    }

    /**
     * Narrows the team list to the basketball summary keys and emits it as a single list.
     */
    fun getTeamRadarPerformanceData(teamID: String, leagueType: League, matchType: MatchType?): Observable<List<RankStatData>> {
        return getTeamPerformanceData(teamID, leagueType, matchType).flatMap { elements->
            Observable.fromArray(elements.filter { it -> getBasketballSummaryKeys().contains(it.key) })
        }
    }

    /**
     * Uses the same cache fields and one-second check as getPlayerPerformanceData, so either
     * helper can return a list stored by the other.
     */
    private fun getTeamPerformanceData(teamID: String, leagueType: League, matchType: MatchType?): Observable<List<RankStatData>> {
        val currentTime = System.currentTimeMillis()
        synchronized(this) {
            if (currentTime - lastRequestTime < 1000 && performanceResponse != null) {
                lastRequestTime = currentTime
                return Observable.fromArray(performanceResponse!!)
            }
            // The team id is sent as a bracketed string, for example "42" becomes "[42]". The
            // football helper passes listOf(teamID) instead.
            return getCurrentSeason(leagueType.slug)
                    .flatMap{season->
                        return@flatMap api.getTeamSeasonPerformance("[$teamID]", season.id, matchType?.code).tagDescAndTrans("Get Team performance data (team: $teamID) (v2)")}
                    .map {
                        // An empty team list gets the same basketball placeholder rows as the
                        // player path. A non-empty list is stored and returned unfiltered.
                        performanceResponse = if (it.isEmpty()) {
                            getBasketballSummaryKeys().map { element ->
                                RankStatData(element, "--", "--", 0)
                            }
                        } else {
                            it
                        }
                        return@map performanceResponse!!
                    }
        }
    }

    /**
     * Has no time-based reuse: every call resolves the current season and queries the football
     * team endpoint again.
     */
    private fun getFootballTeamPerformanceData(teamID: String, sportType: Int, leagueType: League): Observable<RankStatEntry> {
        return getCurrentSeason(leagueType.slug)
                .flatMap {
                    // A sportType of exactly 0 selects "basketball". Any other value, such as 1 or
                    // -1, selects "football".
                    return@flatMap api.getFootballTeamSeasonPerformance(sportsType = if(sportType == 0) "basketball" else "football", league = leagueType.slug, seasonId = it.id, teamIds = listOf(teamID)).tagDescAndTrans("Get Football Team performance data (team: $teamID) (v2)")
                }
                .map {
                    // An empty result becomes an entry for Team(0, 0, "--", "--") with one "--"
                    // row per football summary key. The entry is also stored in
                    // footballPerformanceResponse.
                    footballPerformanceResponse = if (it.rankStatDataList.isEmpty()) {
                        RankStatEntry(team = Team(0, 0, "--", "--"), rankStatDataList = getFootballPlayerSummaryKeys().map { element ->
                            RankStatData(element, "--", "--", 0)
                        }.toMutableList())
                    } else {
                        it
                    }
                    return@map footballPerformanceResponse
                }
    }

    fun getRank(leagueID: String, leagueName: String, seasonID: String): Observable<LeagueSeasonStat>{
        return api.getFIBARank(leagueID, leagueName, seasonID).tagDescAndTrans("Get Rank (league: $leagueName)")
    }

    /**
     * Omitting subSeasonID passes null through to the API call.
     */
    fun getFootballSeasonStat(league: String, seasonID: String, subSeasonID: String? = null): Observable<List<FootballSeasonStatEntry>>{
        return api.getFootballSeasonStat(league, seasonID, subSeasonID).tagDescAndTrans("Get Football stat for current season(league $league)")
    }

    /**
     * All four identifiers are passed as strings, unparsed, in the order league, season,
     * sub-season, phase.
     */
    fun getFIBAGroupStandingData(league: String, seasonID: String, subSeasonID: String, phaseID: String): Observable<List<FIBAGroupTeamStatData>>{
        return api.getFIBAGroupStanding(league, seasonID, subSeasonID, phaseID).tagDescAndTrans("Get FIBA group standing Season($seasonID)-Subseason($subSeasonID)-Phase($phaseID)")
    }

    fun getFibaTreeData(leagueName: String, seasonID: String):Observable<FIBATreeData>{
        return api.getFIBAFinalsTree(leagueName, seasonID).tagDescAndTrans("Get FIBA Tree Data")
    }

}
