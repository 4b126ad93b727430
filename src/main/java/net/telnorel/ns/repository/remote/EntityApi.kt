/*
 * Declares the Retrofit endpoints for player and team data, recommended and favorite entities, and
 * search by name, each returning an Observable that issues its request on subscription. The info
 * calls are GETs keyed by a league plus a list of ids passed as one string, while the profile and
 * search calls POST a request body instead. When omitted, the device and user headers default to
 * TokenManager values. The favorite, search and profile calls also send the token.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable

import net.telnorel.ns.repository.remote.bean.AddFavoriteEntityRequestModel
import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import net.telnorel.ns.repository.remote.bean.EntityResponseModelV2
import net.telnorel.ns.repository.remote.bean.PlayerInfoResponseModel
import net.telnorel.ns.repository.remote.bean.PlayerProfileRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerProfileResponseModel
import net.telnorel.ns.repository.remote.bean.SearchRequestModel
import net.telnorel.ns.repository.remote.bean.SearchResponseModel
import net.telnorel.ns.repository.remote.bean.TeamInfoResponseModel
import net.telnorel.ns.repository.remote.bean.TeamInfoResponseModelV2
import net.telnorel.ns.repository.remote.bean.TeamProfileRequestModel

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface EntityApi {

    /**
     * player_ids is a single query string, so any joining of several ids happens before the call.
     */
    @GET("/v1/player/info")
    fun getPlayerInfo(
        @Query("league") league: String,
        @Query("player_ids") playerIds: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<PlayerInfoResponseModel>

    /**
     * This returns the V2 team model, whereas getTeamProfile returns TeamInfoResponseModel.
     */
    @GET("/v1/team/info")
    fun getTeamInfo(
        @Query("league") league: String,
        @Query("team_ids") teamIds: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<TeamInfoResponseModelV2>

    /**
     * Only the device and user headers are sent, with no token; a null userID leaves uid off.
     */
    @GET("/v2/recommend/entity")
    fun getRecommendEntityList(
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<EntityResponseModelV2>

    /**
     * This reads the user's favorites and includes the token header.
     */
    @GET("/v2/user_favorite/entity")
    fun getUserFavoriteEntity(
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<EntityResponseModelV2>

    /**
     * The write goes to the v3 path while the read uses v2; the result is only a boolean response
     * model.
     */
    @POST("/v3/user_favorite/entity")
    fun setFavoriteEntity(
        @Body model: AddFavoriteEntityRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<BooleanResponseModel>

    /**
     * The search terms travel in the POST body, not the query.
     */
    @POST("/GetEntityByName")
    fun getEntityListByName(
        @Body model: SearchRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<SearchResponseModel>

    /**
     * The team is selected by the request body, not by query parameters.
     */
    @POST("/GetTeamInfoNew")
    fun getTeamProfile(
        @Body model: TeamProfileRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<TeamInfoResponseModel>

    /**
     * The player is selected by the request body, like getTeamProfile.
     */
    @POST("/GetPlayerInfoNew")
    fun getPlayerProfile(
        @Body model: PlayerProfileRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<PlayerProfileResponseModel>
}
