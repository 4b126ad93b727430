/*
 * Declares the forum's Retrofit endpoints, each returning an RxJava Observable, for listing groups
 * and articles, posting, editing, hiding and reply-locking articles, reading and writing replies,
 * and uploading images. When Kotlin callers omit them, the device id, user id and token headers
 * are read from TokenManager at each call, so whatever sign-in state it holds then is sent.
 * Retrofit drops a header whose value is null, so with no uid or token the request simply lacks
 * those headers.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.ArticleReplyListResponseModel
import net.telnorel.ns.repository.remote.bean.ArticleReplyReponseModel
import net.telnorel.ns.repository.remote.bean.ArticleReplyRequestModel
import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import net.telnorel.ns.repository.remote.bean.CloseForumArticleReplyRequestModel
import net.telnorel.ns.repository.remote.bean.DeleteForumArticleRequestModel
import net.telnorel.ns.repository.remote.bean.ForumArticleAllGroupsResponseModel
import net.telnorel.ns.repository.remote.bean.ForumArticleContentResponseModel
import net.telnorel.ns.repository.remote.bean.ForumArticleListResponseModel
import net.telnorel.ns.repository.remote.bean.PostForumArticleRequestModel
import net.telnorel.ns.repository.remote.bean.PostImageResponseModel
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ForumApi {

    /**
     * Groups are fetched per sport type, which fills the single path segment.
     */
    @GET("/v3/forum/{sport_type}/groups")
    fun getForumArticleAllGroups(@Path("sport_type") type: String):
            Observable<ForumArticleAllGroupsResponseModel>

    /**
     * Path values bind by name, not by argument order: offset "20" with limit "10" requests
     * /v3/forum/articles/10/20, followed by the sport, sort and group query filters.
     */
    @GET("/v3/forum/articles/{limit}/{offset}")
    fun getForumArticleList(@Path("offset") offset: String,
                            @Path("limit") limit: String,
                            @Query("sport_type") sportType: String,
                            @Query("sort_type") sort: String,
                            @Query("group_id") groupId: String,
                            @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                            @Header("uid") userID: String? = TokenManager.userID):
            Observable<ForumArticleListResponseModel>

    /**
     * Shares the route of the full article list but sends only is_self=true plus the device and
     * uid headers, with no sport, sort or group filters.
     */
    @GET("/v3/forum/articles/{limit}/{offset}")
    fun getMyPostList(@Path("offset") offset: String,
                      @Path("limit") limit: String,
                      @Query("is_self") isSelf: Boolean = true,
                      @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                      @Header("uid") userID: String? = TokenManager.userID):
            Observable<ForumArticleListResponseModel>

    /**
     * The version segment defaults to v3, so the request goes to /v3/forum/{group_id}/article
     * unless a caller passes another version; the answer is parsed as an article content model.
     */
    @POST("/{version}/forum/{group_id}/article")
    fun postForumArticle(@Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                         @Header("uid") userID: String? = TokenManager.userID,
                         @Header("token") token: String? = TokenManager.token,
                         @Path("group_id") groupId: String,
                         @Path("version") version: String = "v3",
                         @Body body: PostForumArticleRequestModel):
            Observable<ForumArticleContentResponseModel>

    /**
     * Editing reuses the posting request model but is a PUT on the article id, answered with a
     * BooleanResponseModel rather than the article content.
     */
    @PUT("/{version}/forum/article/{articleId}")
    fun editForumArticle(@Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                         @Header("uid") userID: String? = TokenManager.userID,
                         @Header("token") token: String? = TokenManager.token,
                         @Path("articleId") articleId: String,
                         @Path("version") version: String = "v3",
                         @Body body: PostForumArticleRequestModel):
            Observable<BooleanResponseModel>

    /**
     * Removal is a PATCH of the article's display sub-resource with a request body, not an HTTP
     * DELETE.
     */
    @PATCH("/{version}/forum/article/{articleId}/display")
    fun deleteForumArticle(@Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                           @Header("uid") userID: String? = TokenManager.userID,
                           @Header("token") token: String? = TokenManager.token,
                           @Path("articleId") articleId: String,
                           @Path("version") version: String = "v3",
                           @Body body: DeleteForumArticleRequestModel):
            Observable<BooleanResponseModel>

    /**
     * Reads one article on v3 with the device and uid headers but no token header.
     */
    @GET("/v3/forum/{articleId}")
    fun getForumArticleByArticleID(@Path("articleId") articleId: String,
                                   @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                                   @Header("uid") userID: String? = TokenManager.userID):
            Observable<ForumArticleContentResponseModel>

    /**
     * The reply list stays on the v2 route; offset is nullable, and because Retrofit leaves a null
     * query out, passing null sends only limit.
     */
    @GET("/v2/{type}/{paraentId}/{sort}/replys")
    fun getForumArticleReplyListByArticleID(@Path("type") type: String,
                                            @Path("paraentId") paraentId: String,
                                            @Path("sort") sort: String,
                                            @Query("offset") offset: String?,
                                            @Query("limit") limit: String,
                                            @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                                            @Header("uid") userID: String? = TokenManager.userID):
            Observable<ArticleReplyListResponseModel>

    /**
     * Looks up replies by id under the same v2 type prefix as the reply list and parses the answer
     * with the same list model.
     */
    @GET("/v2/{type}/reply/{replyIds}")
    fun getReplyDetailListByReplyID(@Path("type") type: String,
                                    @Path("replyIds") replyIds: MutableList<String>,
                                    @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                                    @Header("uid") userID: String? = TokenManager.userID):
            Observable<ArticleReplyListResponseModel>

    /**
     * The parentId path segment is filled from the articleId argument, and type chooses the v3
     * route prefix.
     */
    @POST("/v3/{type}/{parentId}/reply")
    fun postReply(@Path("type") type: String,
                  @Path("parentId") articleId: String,
                  @Body body: ArticleReplyRequestModel,
                  @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                  @Header("uid") userID: String? = TokenManager.userID,
                  @Header("token") token: String? = TokenManager.token):
            Observable<ArticleReplyReponseModel>

    /**
     * Unlike article removal, replies are deleted with an HTTP DELETE on
     * /v3/{type}/reply/{replyId}; since path values bind by name, putting replyId before type has
     * no effect on the URL.
     */
    @DELETE("/v3/{type}/reply/{replyId}")
    fun deleteReply(@Path("replyId") replyId: String,
                    @Path("type") type: String,
                    @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                    @Header("uid") userID: String? = TokenManager.userID,
                    @Header("token") token: String? = TokenManager.token):
            Observable<BooleanResponseModel>

    /**
     * Sends the image as one multipart part, with ignore_check as a query flag that defaults to
     * false.
     */
    @Multipart
    @POST("/v3/upload/forum_post/image")
    fun postImage(@Part image: MultipartBody.Part,
                  @Query("ignore_check") ignoreCheck: Boolean = false,
                  @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                  @Header("uid") userID: String? = TokenManager.userID,
                  @Header("token") token: String? = TokenManager.token):
            Observable<PostImageResponseModel>

    /**
     * Like deleteForumArticle, this is a PATCH on a sub-resource of the article, here reply_limit,
     * with the version defaulting to v3 and the request model as body.
     */
    @PATCH("/{version}/forum/article/{articleId}/reply_limit")
    fun closeForumArticleReply(@Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                               @Header("uid") userID: String? = TokenManager.userID,
                               @Header("token") token: String? = TokenManager.token,
                               @Path("articleId") articleId: String,
                               @Path("version") version: String = "v3",
                               @Body body: CloseForumArticleReplyRequestModel):
            Observable<BooleanResponseModel>

}
