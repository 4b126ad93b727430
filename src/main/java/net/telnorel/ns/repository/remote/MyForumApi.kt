/*
 * Wraps another ForumApi and implements the same interface by forwarding each call to it,
 * returning the delegate's Observable as is. Every override except getReplyDetailListByReplyID
 * passes its arguments through unchanged and in the same order. The Retrofit annotations repeated
 * on the overrides do not change what these bodies do, since each body only calls iForumApi.
 * getReplyDetailListByReplyID is the one place that rewrites input, quoting each reply id before
 * forwarding.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import okhttp3.MultipartBody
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

/**
 * iForumApi receives every call; the class holds no state of its own.
 */
class MyForumApi (val iForumApi: ForumApi) : ForumApi {
    /**
     * Version is a caller-supplied path segment here and in deleteForumArticle, editForumArticle
     * and postForumArticle, while the other routes fix v2 or v3.
     */
    @PATCH("/{version}/forum/article/{articleId}/reply_limit")
    override fun closeForumArticleReply(@Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?, @Path("articleId") articleId: String, @Path("version") version: String, @Body body: CloseForumArticleReplyRequestModel): Observable<BooleanResponseModel> {
        return iForumApi.closeForumArticleReply(deviceID, uid, token, articleId, version, body)
    }

    /**
     * Removal here is a PATCH to the article's display route with a DeleteForumArticleRequestModel
     * body, not an HTTP DELETE.
     */
    @PATCH("/{version}/forum/article/{articleId}/display")
    override fun deleteForumArticle(@Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?, @Path("articleId") articleId: String, @Path("version") version: String, @Body body: DeleteForumArticleRequestModel): Observable<BooleanResponseModel> {
        return iForumApi.deleteForumArticle(deviceID, uid, token, articleId, version, body)
    }

    /**
     * Unlike deleteForumArticle, this uses an HTTP DELETE, with the reply type as a path segment.
     */
    @DELETE("/v3/{type}/reply/{replyId}")
    override fun deleteReply(@Path("replyId") replyId: String, @Path("type") type: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<BooleanResponseModel> {
        return iForumApi.deleteReply(replyId, type, deviceID, uid, token)
    }

    @PUT("/{version}/forum/article/{articleId}")
    override fun editForumArticle(@Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?, @Path("articleId") articleId: String, @Path("version") version: String, @Body body: PostForumArticleRequestModel): Observable<BooleanResponseModel> {
        return iForumApi.editForumArticle(deviceID, uid, token, articleId, version, body)
    }

    /**
     * Takes only the sport type and sends no device, user or token headers.
     */
    @GET("/v3/forum/{sport_type}/groups")
    override fun getForumArticleAllGroups(@Path("sport_type") sportType: String): Observable<ForumArticleAllGroupsResponseModel> {
        return iForumApi.getForumArticleAllGroups(sportType)
    }

    @GET("/v3/forum/{articleId}")
    override fun getForumArticleByArticleID(@Path("articleId") articleId: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<ForumArticleContentResponseModel> {
        return iForumApi.getForumArticleByArticleID(articleId, deviceID, uid)
    }

    /**
     * The route puts limit before offset while the parameters list offset first, so values are
     * matched by the Path names, not by their position in the URL.
     */
    @GET("/v3/forum/articles/{limit}/{offset}")
    override fun getForumArticleList(@Path("offset") offset: String, @Path("limit") limit: String, @Query("sport_type") sportType: String, @Query("sort_type") sortType: String, @Query("group_id") group: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<ForumArticleListResponseModel> {
        return iForumApi.getForumArticleList(offset, limit, sportType, sortType, group, deviceID, uid)
    }

    /**
     * offset is nullable here, unlike limit and every other query parameter of the forum calls.
     */
    @GET("/v2/{type}/{paraentId}/{sort}/replys")
    override fun getForumArticleReplyListByArticleID(@Path("type") type: String, @Path("paraentId") paraentId: String, @Path("sort") sort: String, @Query("offset") offset: String?, @Query("limit") limit: String, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<ArticleReplyListResponseModel> {
        return iForumApi.getForumArticleReplyListByArticleID(type, paraentId, sort, offset, limit, deviceID, uid)
    }

    /**
     * Shares the route of getForumArticleList but swaps the sort and group filters for an is_self
     * flag.
     */
    @GET("/v3/forum/articles/{limit}/{offset}")
    override fun getMyPostList(@Path("offset") offset: String, @Path("limit") limit: String, @Query("is_self") isSelf: Boolean, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?): Observable<ForumArticleListResponseModel> {
        return iForumApi.getMyPostList(offset, limit, isSelf, deviceID, uid)
    }

    @POST("/{version}/forum/{group_id}/article")
    override fun postForumArticle(@Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?, @Path("group_id") groupId: String, @Path("version") version: String, @Body body: PostForumArticleRequestModel): Observable<ForumArticleContentResponseModel> {
        return iForumApi.postForumArticle(deviceID, uid, token, groupId, version, body)
    }

    /**
     * Uploads one multipart file part, with ignoreCheck sent as the ignore_check query flag.
     */
    @Multipart
    @POST("/v3/upload/forum_post/image")
    override fun postImage(@Part file: MultipartBody.Part, @Query("ignore_check") ignoreCheck: Boolean, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<PostImageResponseModel> {
        return iForumApi.postImage(file, ignoreCheck, deviceID, uid, token)
    }

    /**
     * Returns the created reply as ArticleReplyReponseModel, unlike the PATCH, PUT and DELETE
     * calls, which all return BooleanResponseModel.
     */
    @POST("/v3/{type}/{parentId}/reply")
    override fun postReply(@Path("type") type: String, @Path("parentId") parentId: String, @Body body: ArticleReplyRequestModel, @Header("ns_device_id") deviceID: String, @Header("uid") uid: String?, @Header("token") token: String?): Observable<ArticleReplyReponseModel> {
        return iForumApi.postReply(type, parentId, body, deviceID, uid, token)
    }

    /**
     * Carries no Retrofit annotations, unlike the other overrides.
     */
    override fun getReplyDetailListByReplyID(type: String, replyIds: MutableList<String>, deviceID: String, uid: String?): Observable<ArticleReplyListResponseModel> {
        // Each reply id is sent wrapped in double quotes
        var rid: MutableList<String> = mutableListOf()
        // A fresh list is built, so the caller's replyIds is left unmodified; for ids 12 and 34
        // the delegate gets the strings "12" and "34" with the quote marks as characters, and an
        // empty list forwards an empty list. Quotes already inside an id are not escaped.
        for (element in replyIds){
            rid.add("\"" + element + "\"")
        }
        // The quoted copy, not replyIds, is forwarded along with the other arguments unchanged.
        return iForumApi.getReplyDetailListByReplyID(type, rid, deviceID, uid)
    }

}
