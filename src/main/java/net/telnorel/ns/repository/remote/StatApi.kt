/*
 * Declares the Retrofit endpoints that fetch league, season, team, player and tournament
 * statistics, each returning an RxJava Observable of a parsed response model. Each method takes
 * its request values first and then identity headers. When the caller omits those headers, their
 * defaults come from TokenManager. Kotlin evaluates the defaults on every call, so a request
 * carries whatever the last TokenManager.update() stored. Retrofit drops a header or query
 * parameter whose value is null, so a guest sends no uid. Only the three POST methods also send
 * the token header.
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
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path begins with a slash, so Retrofit resolves it against the host root of the base URL
 * and drops any path segment the base URL has.
 */
interface StatApi {
    /**
     * season_id and stat_type are nullable; when null they are left out of the query string rather
     * than sent empty.
     */
    @GET("/GetAllStatsTop12Players") fun getTopPlayerList(
        @Query("league") league: String,
        @Query("season_id") seasonId: String?,
        @Query("stat_type") statType: String?,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<TopPlayerStatResponseModel>

    /**
     * Here league and season are path segments rather than query values, so league x with season 2
     * builds /v3/league/x/season/2/top_stats/teams.
     */
    @GET("/v3/league/{league}/season/{season_id}/top_stats/teams") fun getTopTeamList(
        @Path("season_id") seasonId: String,
        @Path("league") league: String?,
        @Query("stat_type") statType: String?,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<TopTeamStatResponseModel>

    @GET("/GetTeamListAndStatsByLeagueId") fun getTeamSeasonStat(
        @Query("league") league: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<TeamSeasonStatResponseModel>

    /**
     * Shares the /Seasons path with getCurrentSeason; without a timestamp the reply is parsed as
     * AllSeasonResponseModel.
     */
    @GET("/Seasons") fun getSeasonList(
        @Query("league") league: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<AllSeasonResponseModel>

    /**
     * The same path as getSeasonList plus a timestamp query, but the reply is parsed as
     * CurrentSeasonResponseModel, so the two calls are not interchangeable.
     */
    @GET("/Seasons") fun getCurrentSeason(
        @Query("league") league: String,
        @Query("timestamp") timestamp: Long,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<CurrentSeasonResponseModel>

    /**
     * Mirrors the season pair above on /SubSeasons. The list form sends no timestamp.
     */
    @GET("/SubSeasons") fun getSubSeasonList(
        @Query("league") league: String,
        @Query("season_id") seasonId: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<AllSeasonResponseModel>

    /**
     * Adding the timestamp and parsing into CurrentSeasonResponseModel is what separates this call
     * from getSubSeasonList.
     */
    @GET("/SubSeasons") fun getCurrentSubSeason(
        @Query("league") league: String,
        @Query("season_id") seasonId: String,
        @Query("timestamp") timestamp: Long,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<CurrentSeasonResponseModel>

    /**
     * playerIds is a List, so Retrofit repeats the key once per element: listOf("7", "9") yields
     * player_ids=7&player_ids=9. A null subSeasonId omits sub_season_id.
     */
    @GET("/v2/player/season_stats") fun getPlayerSeasonPerformance(
        @Query("season_id") seasonId: String,
        @Query("sub_season_id") subSeasonId: String?,
        @Query("player_ids") playerIds: List<String>,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<PlayerSeasonPerformanceResponseModel>

    /**
     * Unlike the player variant, teamIds is a single String sent as one team_ids value, so the
     * caller decides how several ids are combined.
     */
    @GET("/v2/team/season_stats") fun getTeamSeasonPerformance(
        @Query("team_ids") teamIds: String,
        @Query("season_id") seasonId: String,
        @Query("sub_season_id") subSeasonId: String?,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<TeamPerformanceResponseModelV2>

    /**
     * The POST methods carry their parameters in a serialized request body instead of the URL.
     * They add the token header, which is left out for guests because TokenManager keeps it null.
     */
    @POST("/GetPlayerMatchDatas") fun getPlayerMatchStatBySeason(
        @Body model: PlayerMatchStatRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<PlayerMatchStatResponseModel>

    @POST("/GetTeamPlayersSeasonData") fun getPlayerSeasonStatByTeam(
        @Body model: TeamStatRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<TeamRosterStatResponseModel>

    @POST("/GetPlayerAllSeasonDatas") fun getPlayerSeasonAvgState(
        @Body model: PlayerSeasonAvgStatRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<PlayerSeasonAvgStatResponseModel>

    /**
     * All four query values are non-null, so each is always present in the URL.
     */
    @GET("/GroupStandings") fun getFIBAGroupStanding(
        @Query("league") league: String,
        @Query("season_id") seasonId: String,
        @Query("sub_season_id") subSeasonId: String,
        @Query("phase") phase: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<FIBAGroupStandingResponseModel>

    @GET("/KnockoutMatchs") fun getFIBAFinalsTree(
        @Query("league") league: String,
        @Query("season_id") seasonId: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<FIBAFinalTreeResponseModel>

    /**
     * Sends league_id and league as two separate query parameters alongside season_id.
     */
    @GET("/Ranks") fun getFIBARank(
        @Query("league_id") leagueId: String,
        @Query("league") league: String,
        @Query("season_id") seasonId: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<FIBARankResponseModel>

    @GET("/v2/football/{league}/{seasonId}/teams/standing") fun getFootballSeasonStat(
        @Path("league") league: String,
        @Path("seasonId") seasonId: String,
        @Query("teamIds") teamIds: String?,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<FootballSeasonStatResponseModel>

    /**
     * The sport is a path segment chosen by the caller rather than fixed as in
     * getFootballSeasonStat. teamIds repeats the key per element, like playerIds above.
     */
    @GET("/v2/{sportsType}/{league}/{seasonId}/teams/stats") fun getFootballTeamSeasonPerformance(
        @Path("sportsType") sportsType: String,
        @Path("league") league: String,
        @Path("seasonId") seasonId: String,
        @Query("teamIds") teamIds: List<String>,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<FootballTeamPerformanceResponseModel>
}
