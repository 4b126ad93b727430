/*
 * Declares the Retrofit endpoints for match data: match lists, league tabs, incidents, lineups,
 * match info, stats, play-by-play messages and odds, each returned as an RxJava Observable of a
 * response bean. Every method defaults its ns_device_id header to TokenManager.nsDeviceId, nearly
 * every one defaults uid to TokenManager.userID, and most POSTs also default a token header, so
 * callers usually pass only query, path or body values. Kotlin evaluates these default arguments
 * on each call, so a changed user or token is picked up by the next request. The v2 and v3 routes
 * are GETs addressed by path and query, while the older routes are POSTs that take a request model
 * as the body.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.FootballIncidentHttpModel
import net.telnorel.ns.repository.remote.bean.FootballMatchIncidentsResponseData
import net.telnorel.ns.repository.remote.bean.LiveMsgHistoryResponseModel
import net.telnorel.ns.repository.remote.bean.LiveMsgRequestModel
import net.telnorel.ns.repository.remote.bean.MatchFootballRosterResponseData
import net.telnorel.ns.repository.remote.bean.MatchHistoryResponseModel
import net.telnorel.ns.repository.remote.bean.MatchInfoRequestModel
import net.telnorel.ns.repository.remote.bean.MatchInfoResponseModel
import net.telnorel.ns.repository.remote.bean.MatchInfoResponseModelV2
import net.telnorel.ns.repository.remote.bean.MatchListResponseModelv2
import net.telnorel.ns.repository.remote.bean.MatchOddResponseModel
import net.telnorel.ns.repository.remote.bean.MatchRosterResponseData
import net.telnorel.ns.repository.remote.bean.StatByMatchResponseModel
import net.telnorel.ns.repository.remote.bean.TabResponseModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MatchApi {

    /**
     * Four methods share this route and differ only in which query keys they send; here start_at
     * and end_at bound the period, and leagues and sports_type narrow it. Retrofit leaves out a
     * header whose value is null, so a call with no user id sends no uid header.
     */
    @GET("/v3/matchs")
    fun getMatchListByDate(
        @Query("start_at") start_at: Long,
        @Query("end_at") end_at: Long,
        @Query("leagues") leagues: String,
        @Query("sports_type") sports_type: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<MatchListResponseModelv2>

    /**
     * Uses the sport_type key, not the sports_type key of the list calls, and sends only the
     * device header.
     */
    @GET("/v3/view/tab/league")
    fun getLeagueType(
        @Query("sport_type") sport_type: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId
    ): Observable<TabResponseModel>

    /**
     * Narrows the same route by team_ids instead of sports_type, with all the ids given as one
     * already-joined string.
     */
    @GET("/v3/matchs")
    fun getMatchListByTeam(
        @Query("start_at") start_at: Long,
        @Query("end_at") end_at: Long,
        @Query("leagues") leagues: String,
        @Query("team_ids") team_ids: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<MatchListResponseModelv2>

    @GET("/v2/football/match/{match_id}/incidents")
    fun getFootballMatchIncidents(
        @Path("match_id") matchId: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<FootballIncidentHttpModel>

    /**
     * Sends the same keys as getMatchListByDate but declares sports_type before leagues, so
     * positional callers of the two methods must order those arguments differently.
     */
    @GET("/v3/matchs")
    fun getMatchListByMonth(
        @Query("start_at") start_at: Long,
        @Query("end_at") end_at: Long,
        @Query("sports_type") sports_type: String,
        @Query("leagues") leagues: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<MatchListResponseModelv2>

    /**
     * Selects by season and round instead of a time range, and sends the singular league key.
     */
    @GET("/v3/matchs")
    fun getMatchListBySeasonRound(
        @Query("league") league: String,
        @Query("season_id") season_id: String,
        @Query("round") round: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<MatchListResponseModelv2>

    /**
     * Overloads the incidents route above with a types query and parses the reply into
     * FootballMatchIncidentsResponseData instead of FootballIncidentHttpModel; naming the types
     * argument makes it plain which overload a call means, since both take a String second.
     */
    @GET("/v2/football/match/{match_id}/incidents")
    fun getFootballMatchIncidents(
        @Path("match_id") matchId: String,
        @Query("types") types: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<FootballMatchIncidentsResponseData>

    /**
     * Sport type, team ids and match status are path segments, while limit is a query string sent
     * as given.
     */
    @GET("/v2/{sportType}/{teamIds}/{matchStatus}/matchs")
    fun getMatchHistoryV2(
        @Path("sportType") sportType: String,
        @Path("teamIds") teamIds: String,
        @Path("matchStatus") matchStatus: String,
        @Query("limit") limit: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<MatchListResponseModelv2>

    @GET("/v2/match/{match_id}/info")
    fun getMatchInfoByMatchV2(
        @Path("match_id") matchId: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<MatchInfoResponseModelV2>


    /**
     * Unlike every other route here, this path has no leading slash, so Retrofit resolves it
     * against the base URL's own path rather than the host root.
     */
    @POST("GetMatchInfoByMatchId")
    fun getMatchInfoByMatch(
        @Body model: MatchInfoRequestModel,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<MatchInfoResponseModel>

    /**
     * Posts to the GetAchievementByMatchId route and parses the reply as a
     * MatchHistoryResponseModel.
     */
    @POST("/GetAchievementByMatchId")
    fun getMatchHistory(
        @Body model: MatchInfoRequestModel,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<MatchHistoryResponseModel>

    /**
     * This and getSeasonMatchStatByMatch post the same request model and parse the same
     * StatByMatchResponseModel; only the route differs.
     */
    @POST("/GetCurrentMatchData")
    fun getMatchStat(
        @Body model: MatchInfoRequestModel,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<StatByMatchResponseModel>

    @POST("/GetCurrentSeasonDataByMatch")
    fun getSeasonMatchStatByMatch(
        @Body model: MatchInfoRequestModel,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<StatByMatchResponseModel>

    /**
     * Two lineup calls exist: this POST parses MatchRosterResponseData, while
     * getFootballMatchRoster below is a GET by path id parsing a football model.
     */
    @POST("/GetLineupByMatchId")
    fun getMatchRoster(
        @Body model: MatchInfoRequestModel,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<MatchRosterResponseData>

    @GET("/v2/match/{match_id}/lineup")
    fun getFootballMatchRoster(
        @Path("match_id") matchId: String,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<MatchFootballRosterResponseData>


    @POST("/GetPlayByPlayMsgs")
    fun getPlayByPlayHistory(
        @Body model: LiveMsgRequestModel,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<LiveMsgHistoryResponseModel>

    /**
     * The only POST here without a token header; it reuses LiveMsgRequestModel as its body.
     */
    @POST("/GetOdds")
    fun getOddByMatch(
        @Body model: LiveMsgRequestModel,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<MatchOddResponseModel>

}
