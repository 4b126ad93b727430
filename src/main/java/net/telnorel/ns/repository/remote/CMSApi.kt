/*
 * Declares the Retrofit endpoints for banners, articles, topic columns, ads, replies and likes,
 * each returning an RxJava Observable that sends its request when subscribed. Each method attaches
 * identity headers whose default values are read from TokenManager at the moment of the call. A
 * caller that leaves them out therefore sends whatever device id, user id and token TokenManager
 * holds then. Paths beginning with a slash resolve from the host root, while the reply paths
 * without one are appended to the base URL's path.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable

import net.telnorel.ns.repository.remote.bean.AdvertiseListResponseModel
import net.telnorel.ns.repository.remote.bean.ArticleContentResponseModel
import net.telnorel.ns.repository.remote.bean.ArticleListResponseModel
import net.telnorel.ns.repository.remote.bean.ArticleReplyListResponseModel
import net.telnorel.ns.repository.remote.bean.ArticleReplyReponseModel
import net.telnorel.ns.repository.remote.bean.ArticleReplyRequestModel
import net.telnorel.ns.repository.remote.bean.BannerResponseModel
import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import net.telnorel.ns.repository.remote.bean.PinTopArticleListResponseModel
import net.telnorel.ns.repository.remote.bean.TopicListResponseModel
import net.telnorel.ns.repository.remote.bean.UpdateLikeRequestModel
import net.telnorel.ns.repository.remote.bean.UpdateLikeResponseModel

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CMSApi {

    /**
     * platform defaults to APP here, while getAdvertises sends android. A null uid drops the uid
     * header entirely, because Retrofit skips null header values.
     */
    @GET("/GetBanner")
    fun getBannerList(
        @Query("platform") platform: String = "APP",
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<BannerResponseModel>

    @GET("/v2/GetArticleDetail")
    fun getArticleContent(
        @Query("article_id") articleId: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<ArticleContentResponseModel>

    /**
     * offset, articleType and category have no defaults, so the caller must always supply them.
     * Unless overridden, entity_ids is sent as the literal text [] and media_filter as normal;
     * passing null instead omits that query parameter.
     */
    @GET("/v2/GetArticles")
    fun getArticleList(
        @Query("offset") offset: Int,
        @Query("articleType") articleType: Int,
        @Query("category") category: String,
        @Query("entity_ids") entityIds: String? = "[]",
        @Query("league") league: String? = "",
        @Query("media_filter") mediaFilter: String? = "normal",
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<ArticleListResponseModel>

    /**
     * This is the only GET here that also sends the token header.
     */
    @GET("/v2/newsest/ads")
    fun getAdvertises(
        @Query("platform") platform: String = "android",
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<AdvertiseListResponseModel>

    /**
     * sportType is placed into the path and URL-encoded by Retrofit.
     */
    @GET("/v2/{sportType}/columns")
    fun getTopicList(
        @Path("sportType") sportType: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<TopicListResponseModel>

    /**
     * Paging is by explicit limit and offset, both required integers.
     */
    @GET("/GetColumnArticles")
    fun getArticleListByTopic(
        @Query("column_id") columnId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<ArticleListResponseModel>

    /**
     * With no leading slash, this path is appended to the base URL's path rather than the host
     * root. A null offset leaves that parameter out, whereas limit is a non-null String and is
     * always sent.
     */
    @GET("v2/{type}/{paraentId}/{sort}/replys")
    fun getCommentList(
        @Path("type") type: String,
        @Path("paraentId") paraentId: String,
        @Path("sort") sort: String,
        @Query("offset") offset: String?,
        @Query("limit") limit: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<ArticleReplyListResponseModel>

    /**
     * type and parentId choose the target of the reply, and the body is serialized by the
     * converter of the Retrofit instance.
     */
    @POST("v3/{type}/{parentId}/reply")
    fun postReply(
        @Path("type") type: String,
        @Path("parentId") parentId: String,
        @Body model: ArticleReplyRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<ArticleReplyReponseModel>

    /**
     * The like call also sends the token header.
     */
    @POST("/v3/Like")
    fun updateLikeState(
        @Body model: UpdateLikeRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<UpdateLikeResponseModel>

    /**
     * Path placeholders are matched by name, so replyId being declared before type still fills
     * {replyId}.
     */
    @DELETE("/v3/{type}/reply/{replyId}")
    fun deleteReply(
        @Path("replyId") replyId: String,
        @Path("type") type: String,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<BooleanResponseModel>

    /**
     * league defaults to null and is then omitted. mediaFilter has no default, so it must always
     * be given, possibly as null; a caller that skips league must pass it by name.
     */
    @GET("v2/news/{sportType}/{orderType}/pintop/articles")
    fun getPintopArticleList(
        @Path("sportType") sportType: String,
        @Path("orderType") orderType: String,
        @Query("league") league: String? = null,
        @Query("media_filter") mediaFilter: String?,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<PinTopArticleListResponseModel>
}
