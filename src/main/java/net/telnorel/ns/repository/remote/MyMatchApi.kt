/*
 * Adapts a MatchApi by delegation: most overrides hand their arguments unchanged to the wrapped
 * iMatchApi, which returns an RxJava Observable of the response model. These overrides carry
 * Retrofit annotations naming the HTTP method, path, query and header keys of each match endpoint.
 * Three extra list-based methods, for date, month and team ranges, take league ids as a
 * List<String>. They turn that list into one bracketed, quoted string before calling the delegate.
 * The only state is the delegate reference, so calls can be made in any order.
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

class MyMatchApi(val iMatchApi: MatchApi): MatchApi{
    override fun getMatchListByDate(
        startTime: Long,
        endTime: Long,
        leagues: String,
        sportType: String,
        deviceID: String,
        uid: String?
    ): Observable<MatchListResponseModelv2> {
        TODO("Not yet implemented")
    }

    override fun getMatchListByMonth(
        startTime: Long,
        endTime: Long,
        sportType: String,
        leagues: String,
        deviceID: String,
        uid: String?
    ): Observable<MatchListResponseModelv2> {
        TODO("not implemented")
    }

    override fun getMatchListByTeam(
        startTime: Long,
        endTime: Long,
        leagues: String,
        teamID: String,
        deviceID: String,
        uid: String?
    ): Observable<MatchListResponseModelv2> {
        TODO("Not yet implemented")
    }

    /**
     * The leagues argument is built by quoting each id and calling List.toString, so ids 12 and 34
     * become the text ["12", "34"] with a comma and a space between entries, and an empty list
     * becomes []. Here sportType comes before leagues, but the delegate receives leagues third and
     * sportType fourth, matching the override above. No device id or uid is supplied by this call.
     */
    fun getMatchListByDate(startTime: Long, endTime: Long, sportType: String, leagues: List<String>): Observable<MatchListResponseModelv2>{
        return iMatchApi.getMatchListByDate(startTime, endTime, leagues.map { "\"$it\""}.toString(), sportType)
    }
    fun getMatchListByMonth(startTime: Long,  endTime: Long, sportType: String,leagues: List<String>): Observable<MatchListResponseModelv2>{
        // Named arguments bind by the parameter names MatchApi declares (start_at, end_at,
        // leagues, sports_type), not by the names used in the override above, so the order written
        // here does not matter. Leagues is encoded the same way as in the date variant.
        return iMatchApi.getMatchListByMonth(start_at = startTime, end_at = endTime, leagues = leagues.map { "\"$it\"" }.toString(), sports_type = sportType )

    }
    fun getMatchListByTeam(startTime: Long, endTime: Long, teamID: String, leagues: List<String>):Observable<MatchListResponseModelv2>{
        // Same league encoding as the date variant. Arguments go positionally as startTime,
        // endTime, leagues string, teamID, the order of the override above. Both of the last two
        // are Strings, so swapping them would still compile while sending each value in the
        // other's slot.
        return iMatchApi.getMatchListByTeam(startTime, endTime, leagues.map { "\"$it\"" }.toString(), teamID )

    }

    /**
     * This overload has no type filter and yields FootballIncidentHttpModel. The overload below
     * adds a types query and yields FootballMatchIncidentsResponseData, so callers pick the
     * response shape by passing types or not.
     */
    @GET("/v2/football/match/{match_id}/incidents")
    override fun getFootballMatchIncidents(
        @Path("match_id") matchId: String,
        @Header("ns_device_id") deviceID: String,
        @Header("uid") uid: String?
    ): Observable<FootballIncidentHttpModel> {
        return iMatchApi.getFootballMatchIncidents(matchId, deviceID, uid)
    }

    @GET("/v2/football/match/{match_id}/incidents")
    override fun getFootballMatchIncidents(
        @Path("match_id") matchId: String,
        @Query("types") types: String,
        @Header("ns_device_id") deviceID: String,
        @Header("uid") uid: String?
    ): Observable<FootballMatchIncidentsResponseData> {
        return iMatchApi.getFootballMatchIncidents(matchId, types, deviceID, uid)
    }

    /**
     * Lineup lookup addressed by match id in the path. The POST getMatchRoster further down sends
     * the match in a request body instead and returns a different model.
     */
    @GET("/v2/match/{match_id}/lineup")
    override fun getFootballMatchRoster(
        @Path("match_id") matchId: String,
        @Header("ns_device_id") deviceID: String,
        @Header("uid") uid: String?
    ): Observable<MatchFootballRosterResponseData> {
        return iMatchApi.getFootballMatchRoster(matchId, deviceID, uid)
    }

    @GET("/v3/view/tab/league")
    override fun getLeagueType(@Query("sport_type") sportType: String, @Header("ns_device_id") deviceID: String): Observable<TabResponseModel> {
        return iMatchApi.getLeagueType(sportType, deviceID)
    }

    /**
     * The POST calls in this class put the match identity in a request body and, unlike the GET
     * calls, also take a token header. Both uid and token are nullable and are forwarded exactly
     * as given.
     */
    @POST("/GetAchievementByMatchId")
    override fun getMatchHistory(@Body body: MatchInfoRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<MatchHistoryResponseModel> {
        return iMatchApi.getMatchHistory(body, deviceID, uid, token)
    }

    /**
     * Team ids and match status are path segments, and limit travels as a String query value
     * rather than a number.
     */
    @GET("/v2/{sportType}/{teamIds}/{matchStatus}/matchs")
    override fun getMatchHistoryV2(@Path("sportType") sportType: String, @Path("teamIds") teamIds: String, @Path("matchStatus") matchStat: String, @Query("limit") limit: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<MatchListResponseModelv2> {
        return iMatchApi.getMatchHistoryV2(sportType, teamIds, matchStat, limit, deviceID, uid)
    }

    @POST("GetMatchInfoByMatchId")
    override fun getMatchInfoByMatch(@Body body: MatchInfoRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<MatchInfoResponseModel> {
        return iMatchApi.getMatchInfoByMatch(body, deviceID, uid, token)
    }

    @GET("/v2/match/{match_id}/info")
    override fun getMatchInfoByMatchV2(@Path("match_id") matchId: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<MatchInfoResponseModelV2> {
        return iMatchApi.getMatchInfoByMatchV2(matchId, deviceID, uid)
    }

    /**
     * Lists matches by league, season and round query values and returns the same
     * MatchListResponseModelv2 as the date, month and team listings.
     */
    @GET("/v3/matchs")
    override fun getMatchListBySeasonRound(@Query("league") leagueID: String, @Query("season_id") seasonId: String, @Query("round") round: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<MatchListResponseModelv2> {
        return iMatchApi.getMatchListBySeasonRound(leagueID, seasonId, round, deviceID, uid)
    }

    @POST("/GetLineupByMatchId")
    override fun getMatchRoster(@Body body: MatchInfoRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<MatchRosterResponseData> {
        return iMatchApi.getMatchRoster(body, deviceID, uid, token)
    }

    @POST("/GetCurrentMatchData")
    override fun getMatchStat(@Body body: MatchInfoRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<StatByMatchResponseModel> {
        return iMatchApi.getMatchStat(body, deviceID, uid, token)
    }

    /**
     * Takes a LiveMsgRequestModel body like getPlayByPlayHistory below, but unlike the other POST
     * calls here it has no token parameter.
     */
    @POST("/GetOdds")
    override fun getOddByMatch(@Body body: LiveMsgRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<MatchOddResponseModel> {
        return iMatchApi.getOddByMatch(body, deviceID, uid)
    }

    @POST("/GetPlayByPlayMsgs")
    override fun getPlayByPlayHistory(@Body body: LiveMsgRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<LiveMsgHistoryResponseModel> {
        return iMatchApi.getPlayByPlayHistory(body, deviceID, uid, token)
    }

    /**
     * Returns the same StatByMatchResponseModel as getMatchStat; the two differ only in endpoint
     * path.
     */
    @POST("/GetCurrentSeasonDataByMatch")
    override fun getSeasonMatchStatByMatch(@Body body: MatchInfoRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<StatByMatchResponseModel> {
        return iMatchApi.getSeasonMatchStatByMatch(body, deviceID, uid, token)
    }
}
