/*
 * Wraps a StatApi and forwards each statistics request to the delegate iStatApi, which returns an
 * RxJava Observable of the response model. Two overrides, for football team and player season
 * performance, first rebuild their id lists with each id wrapped in double quotes. They then pass
 * the delegate fewer arguments than they receive. The remaining overrides carry Retrofit
 * annotations with the HTTP method, path, query and header keys and hand every argument over
 * unchanged. The class keeps no state beyond the delegate, so calls are independent of one
 * another.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.AllSeasonResponseModel
import net.telnorel.ns.repository.remote.bean.CurrentSeasonResponseModel
import net.telnorel.ns.repository.remote.bean.FIBAFinalTreeResponseModel
import net.telnorel.ns.repository.remote.bean.FIBAGroupStandingResponseModel
import net.telnorel.ns.repository.remote.bean.FIBARankResponseModel
import net.telnorel.ns.repository.remote.bean.FootballSeasonStatResponseModel
import net.telnorel.ns.repository.remote.bean.FootballTeamPerformanceResponseModel
import net.telnorel.ns.repository.remote.bean.PlayerMatchStatRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerMatchStatResponseModel
import net.telnorel.ns.repository.remote.bean.PlayerSeasonAvgStatRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerSeasonAvgStatResponseModel
import net.telnorel.ns.repository.remote.bean.PlayerSeasonPerformanceResponseModel
import net.telnorel.ns.repository.remote.bean.TeamPerformanceResponseModelV2
import net.telnorel.ns.repository.remote.bean.TeamRosterStatResponseModel
import net.telnorel.ns.repository.remote.bean.TeamSeasonStatResponseModel
import net.telnorel.ns.repository.remote.bean.TeamStatRequestModel
import net.telnorel.ns.repository.remote.bean.TopPlayerStatResponseModel
import net.telnorel.ns.repository.remote.bean.TopTeamStatResponseModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

class MyStatApi(val iStatApi: StatApi): StatApi{
    override fun getFootballTeamSeasonPerformance(
        sportsType: String,
        league: String,
        seasonId: String,
        teamIds: List<String>,
        deviceID: String,
        uid: String?
    ): Observable<FootballTeamPerformanceResponseModel> {
        // A fresh list receives the quoted copies, leaving the caller's teamIds untouched. Ids 7
        // and 9 become "7" and "9" with the quote characters included, and an empty input gives an
        // empty list. Unlike the match listings in MyMatchApi, the list is not joined into one
        // string here.
        val teamIdsCopy = mutableListOf<String>()
        teamIds.forEach{
            teamIdsCopy.add("\"$it\"")
        }
        // Only sportsType, league, seasonId and the quoted list go to the delegate; the deviceID
        // and uid received above are not passed on.
        return iStatApi.getFootballTeamSeasonPerformance(sportsType, league, seasonId, teamIdsCopy)
    }

    override fun getPlayerSeasonPerformance(
        seasonId: String,
        league: String?,
        playerIds: List<String>,
        deviceID: String,
        uid: String?
    ): Observable<PlayerSeasonPerformanceResponseModel> {
        // Ids get the same quoting as the team ids above. League may be null and is passed through
        // as is, again without deviceID or uid.
        val playerIdList = mutableListOf<String>()
        playerIds.forEach {
            playerIdList.add("\"$it\"")
        }
        return iStatApi.getPlayerSeasonPerformance(seasonId,league, playerIdList)
    }


    /**
     * Shares the /Seasons path with getSeasonList. This variant adds a timestamp query and returns
     * CurrentSeasonResponseModel instead of AllSeasonResponseModel.
     */
    @GET("/Seasons")
    override fun getCurrentSeason(@Query("league") league: String, @Query("timestamp") timestamp: Long, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<CurrentSeasonResponseModel> {
        return iStatApi.getCurrentSeason(league, timestamp, deviceID, uid)
    }

    /**
     * Sub-season counterpart of getCurrentSeason, keyed by league, season_id and timestamp.
     * getSubSeasonList uses the same path without a timestamp.
     */
    @GET("/SubSeasons")
    override fun getCurrentSubSeason(@Query("league") league: String, @Query("season_id") season_id: String, @Query("timestamp") timestamp: Long, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<CurrentSeasonResponseModel> {
        return iStatApi.getCurrentSubSeason(league, season_id, timestamp, deviceID, uid)
    }

    @GET("/KnockoutMatchs")
    override fun getFIBAFinalsTree(@Query("league") league: String, @Query("season_id") season_id: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<FIBAFinalTreeResponseModel> {
        return iStatApi.getFIBAFinalsTree(league, season_id, deviceID, uid)
    }

    /**
     * Group standings need four query values: league, season_id, sub_season_id (Kotlin name
     * subseason_id) and phase, forwarded in that order.
     */
    @GET("/GroupStandings")
    override fun getFIBAGroupStanding(@Query("league") league: String, @Query("season_id") season_id: String, @Query("sub_season_id") subseason_id: String, @Query("phase") phase: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<FIBAGroupStandingResponseModel> {
        return iStatApi.getFIBAGroupStanding(league, season_id, subseason_id, phase, deviceID, uid)
    }

    /**
     * Sends both league_id and league as separate query parameters and forwards them to the
     * delegate in that order.
     */
    @GET("/Ranks")
    override fun getFIBARank(@Query("league_id") league_id: String, @Query("league") league: String, @Query("season_id") season_id: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<FIBARankResponseModel> {
        return iStatApi.getFIBARank(league_id, league, season_id, deviceID, uid)
    }

    /**
     * The path values league and seasonId are required. The teamIds filter is nullable and is a
     * single string rather than a list.
     */
    @GET("/v2/football/{league}/{seasonId}/teams/standing")
    override fun getFootballSeasonStat(@Path("league") league: String, @Path("seasonId") seasonId: String, @Query("teamIds") teamIds: String?, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<FootballSeasonStatResponseModel> {
        return iStatApi.getFootballSeasonStat(league, seasonId, teamIds, deviceID, uid)
    }

    /**
     * The body-based POST calls in this class take a nullable token header in addition to uid, and
     * both are forwarded unchanged.
     */
    @POST("/GetPlayerMatchDatas")
    override fun getPlayerMatchStatBySeason(@Body body: PlayerMatchStatRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<PlayerMatchStatResponseModel> {
        return iStatApi.getPlayerMatchStatBySeason(body, deviceID, uid, token)
    }

    @POST("/GetPlayerAllSeasonDatas")
    override fun getPlayerSeasonAvgState(@Body body: PlayerSeasonAvgStatRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<PlayerSeasonAvgStatResponseModel> {
        return iStatApi.getPlayerSeasonAvgState(body, deviceID, uid, token)
    }

    @POST("/GetTeamPlayersSeasonData")
    override fun getPlayerSeasonStatByTeam(@Body body: TeamStatRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<TeamRosterStatResponseModel> {
        return iStatApi.getPlayerSeasonStatByTeam(body, deviceID, uid, token)
    }

    @GET("/Seasons")
    override fun getSeasonList(@Query("league") league: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<AllSeasonResponseModel> {
        return iStatApi.getSeasonList(league, deviceID, uid)
    }

    @GET("/SubSeasons")
    override fun getSubSeasonList(@Query("league") league: String, @Query("season_id") season_id: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<AllSeasonResponseModel> {
        return iStatApi.getSubSeasonList(league, season_id, deviceID, uid)
    }

    /**
     * All team ids travel in one team_ids string, and subSeasonId may be null.
     */
    @GET("/v2/team/season_stats")
    override fun getTeamSeasonPerformance(@Query("team_ids") teamIDs: String, @Query("season_id") seasonID: String, @Query("sub_season_id") subSeasonId: String?, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<TeamPerformanceResponseModelV2> {
        return iStatApi.getTeamSeasonPerformance(teamIDs, seasonID, subSeasonId, deviceID, uid)
    }

    /**
     * The Kotlin parameter league_id maps to the query key league, not to league_id as it does in
     * getFIBARank.
     */
    @GET("/GetTeamListAndStatsByLeagueId")
    override fun getTeamSeasonStat(@Query("league") league_id: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<TeamSeasonStatResponseModel> {
        return iStatApi.getTeamSeasonStat(league_id, deviceID, uid)
    }

    /**
     * Both seasonId and statType may be null. As in getTeamSeasonStat, league_id maps to the
     * league query key.
     */
    @GET("/GetAllStatsTop12Players")
    override fun getTopPlayerList(@Query("league") league_id: String, @Query("season_id") seasonId: String?, @Query("stat_type") statType: String?, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<TopPlayerStatResponseModel> {
        return iStatApi.getTopPlayerList(league_id, seasonId, statType, deviceID, uid)
    }

    @GET("/v3/league/{league}/season/{season_id}/top_stats/teams")
    override fun getTopTeamList(@Path("season_id") seasonId: String, @Path("league") leagueId: String?, @Query("stat_type") statType: String?, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<TopTeamStatResponseModel> {
        return iStatApi.getTopTeamList(seasonId, leagueId, statType, deviceID, uid)
    }
}
