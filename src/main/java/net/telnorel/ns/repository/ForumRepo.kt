/*
 * Wraps ForumApi calls for forum and news articles and their replies, turning app-side options
 * into the string parameters the API takes and passing each API call through tagDescAndTrans with
 * a descriptive label. Most methods are single pass-through requests.
 * getForumArticleReplyListByArticleID chains one page request with a child-reply request for each
 * parent reply. postReply may chain into getReplyDetailListByReplyID to fill in quote details. The
 * repo holds no state beyond the api instance, so calls can be made in any order.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.io.File
import net.telnorel.api.ContentType
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.ArticleCommentEntry
import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.ns.entity.ForumArticleEntry
import net.telnorel.ns.entity.ForumArticleGroupEntry
import net.telnorel.ns.entity.ForumArticlePostContent
import net.telnorel.ns.entity.PostImageEntry
import net.telnorel.ns.view.article.CommentSortOrder
import net.telnorel.ns.view.forum.ForumSort
import net.telnorel.ns.repository.remote.ForumApi
import net.telnorel.ns.repository.remote.bean.ArticleReplyRequestModel
import net.telnorel.ns.repository.remote.bean.CloseForumArticleReplyRequestModel
import net.telnorel.ns.repository.remote.bean.DeleteForumArticleRequestModel
import net.telnorel.ns.repository.remote.bean.PostForumArticleRequestModel
import net.telnorel.ns.repository.remote.bean.ReplyContent
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ForumRepo(private var api: ForumApi) : BaseRepository() {

    fun getForumArticleList(
        sportType: Int,
        type: ForumSort,
        group: String,
        offset: String,
        limit: String
    ): Observable<ForumArticleEntry> {
        // Only 0 selects basketball; any other value, including negatives, maps to football.
        val sport = when (sportType) {
            0 -> "basketball"
            else -> "football"
        }
        // The server sort is fixed to "update", and the ForumSort argument only appears in the tag
        // label, so changing it does not change the request.
        return api.getForumArticleList(
            offset = offset,
            limit = limit,
            sportType = sport,
            sort = "update",
            groupId = group
        ).tagDescAndTrans("Get Forum Article List (Type : $type)(v2)")
    }

    fun getForumArticleListGroups(
        sportType: Int
    ): Observable<List<ForumArticleGroupEntry>> {
        // Same mapping as getForumArticleList: 0 gives basketball, everything else football.
        val sport = when (sportType) {
            0 -> "basketball"
            else -> "football"
        }
        return api.getForumArticleAllGroups(
            type = sport
        ).tagDescAndTrans("Get Forum Article List Group(v3)")
    }

    fun getForumArticleByArticleID(
        articleId: String
    ): Observable<ForumArticleContent> {
        return api.getForumArticleByArticleID(
            articleId = articleId
        ).tagDescAndTrans("Get Forum Article(articleId : $articleId)(V2)")
    }

    /**
     * Returns one page of top-level replies in which each reply also carries up to its first ten
     * child replies and their total count.
     */
    fun getForumArticleReplyListByArticleID(
        type: ContentType,
        id: String,
        sort: CommentSortOrder,
        offset: String?,
        limit: String
    ): Single<ArticleCommentEntry> {
        // cache() lets the zip below and the child-reply chain share one request; without it each
        // subscriber would trigger its own call for the same page. FORUM maps to "forum" and any
        // other ContentType to "news"; BY_TIME maps to "newest" and any other order to "toplike".
        // Child requests reuse the same mapping with offset "0" and limit "10".
        val topLevelPage = api.getForumArticleReplyListByArticleID(
            if (type == ContentType.FORUM) "forum" else "news",
            id,
            if (sort == CommentSortOrder.BY_TIME) "newest" else "toplike",
            offset,
            limit
        ).tagDescAndTrans("Get Forum Article ReplyList(articleId : $id)(V2)").cache()
        // Loads the first page of child replies for every top-level reply
        val other = topLevelPage.flatMap { Observable.fromIterable(it.list) }.concatMap { item ->
            api.getForumArticleReplyListByArticleID(
                if (type == ContentType.FORUM) "forum" else "news",
                item.replyID,
                if (sort == CommentSortOrder.BY_TIME) "newest" else "toplike",
                "0",
                "10"
            ).tagDescAndTrans()
                .map {
                    // The cached parent item is changed in place and re-emitted, so the objects in
                    // the zipped list are the same ones the page returned. For example, a parent
                    // with 25 children gets 10 of them here and replyTotalCount 25.
                    item.replyList = it.list as ArrayList<ArticleCommentContent>
                    item.replyTotalCount = it.totalCount
                    item
                }
        }.toList()
        // concatMap keeps parent order, so the list holds the same replies, now carrying their
        // children. The total count comes from the top-level page. An empty page gives an empty
        // list. fromObservable requires topLevelPage to emit exactly one item.
        return Single.zip(Single.fromObservable(topLevelPage), other, BiFunction<ArticleCommentEntry, List<ArticleCommentContent>, ArticleCommentEntry> { raw, after ->
            ArticleCommentEntry(
                after,
                raw.totalCount
            )
        })
    }

    /**
     * Plain single-page fetch with the same parameter mapping as above, but without loading any
     * child replies.
     */
    fun getReplyList(
        type: ContentType,
        id: String,
        sort: CommentSortOrder,
        offset: String?,
        limit: String
    ): Observable<ArticleCommentEntry> {
        return api.getForumArticleReplyListByArticleID(
            if (type == ContentType.FORUM) "forum" else "news",
            id,
            if (sort == CommentSortOrder.BY_TIME) "newest" else "toplike",
            offset,
            limit
        ).tagDescAndTrans("Get Forum Article ReplyList(articleId : $id)(V2)")
    }

    fun getReplyDetailListByReplyID(
        type: ContentType,
        id: List<String>
    ): Observable<ArticleCommentEntry> {
        // The id list is copied into a mutable list before it is handed to the API.
        return api
            .getReplyDetailListByReplyID(
                if (type == ContentType.FORUM) "forum" else "news",
                id.toMutableList()
            )
            .tagDescAndTrans("Get Forum Article ReplyDetail List (Type : $type)(V2)")
            .flatMap {
                // Only the first entry gets replyTotalCount copied from commentsCount. An empty
                // list makes first() throw, which ends the stream with an error.
                it.list.first().replyTotalCount = it.list.first().commentsCount
                Observable.just(it)
            }
    }

    fun postForumArticle(
        groupId: String,
        title: String,
        content: List<ForumArticlePostContent>,
        tags: Array<String>
    ): Observable<ForumArticleContent> {
        return api.postForumArticle(
            body = PostForumArticleRequestModel(
                title = title,
                content = content,
                tags = tags
            ),
            groupId = groupId
        ).tagDescAndTrans("Post Forum Article")
    }

    fun postImage(photoFile: File): Observable<List<PostImageEntry>> {
        // The part is named "image" and labelled image/jpeg whatever the file's real format, with
        // the file's name as the filename. The file is read when the request body is written, so
        // it must still exist at that point.
        val multipartBody = MultipartBody.Part.createFormData("image",
            photoFile.name,
            photoFile.asRequestBody("image/jpeg".toMediaType()))
        return api.postImage(image = multipartBody).tagDescAndTrans("Post Image")
    }

    fun updateForumArticle(
        articleId: String,
        title: String,
        content: List<ForumArticlePostContent>,
        tags: Array<String>
    ): Observable<Boolean> {
        // Edits reuse the same request model as new posts; the article is addressed by articleId
        // rather than groupId, and only a Boolean comes back.
        return api.editForumArticle(
            body = PostForumArticleRequestModel(
                title = title,
                content = content,
                tags = tags
            ),
            articleId = articleId
        ).tagDescAndTrans("Update forum article id = $articleId")
    }

    fun postReply(
        id: String,
        type: ContentType,
        message: List<ReplyContent>,
        level: Int,
        quoteId: String?
    ): Observable<ArticleCommentContent> {
        // A null or empty quoteId is sent as null, so an empty string never reaches the API as a
        // quote id.
        if (quoteId.isNullOrEmpty()) {
            return api
                .postReply(
                    if (type == ContentType.FORUM) "forum" else "news",
                    id,
                    ArticleReplyRequestModel(
                        message, level, null
                    )
                ).tagDescAndTrans("")
        } else {
            // The reply is posted first. The quoted reply is then looked up using the quote field
            // of the reply the server returns, not the quoteId argument, wrapped into a
            // one-element id list.
            return api
                .postReply(
                    if (type == ContentType.FORUM) "forum" else "news",
                    id,
                    ArticleReplyRequestModel(
                        message, level, quoteId
                    )
                )
                .tagDescAndTrans()
                .flatMap {
                    // Attaches the quoted reply's author and text to the posted reply
                    Observable.zip(
                        Observable.just(it),
                        Observable.just(it)
                            .map { it.quote }
                            .map { it }.toList()
                            .flatMapObservable { getReplyDetailListByReplyID(type, it) }
                            .doOnError(Consumer { it.printStackTrace() }),
                        BiFunction<ArticleCommentContent, ArticleCommentEntry, ArticleCommentContent> { comment, repliedList ->
                            comment.apply {
                                // Takes the first detail entry's author and the text of its first
                                // content block. An error in the lookup is printed by doOnError
                                // and still passed through zip to the subscriber, even though the
                                // reply itself was already posted.
                                quoteAuthor = repliedList.list.first().author
                                quoteContent = repliedList.list.first().content.first().content
                            }
                        }
                    )
                }

        }
    }

    fun deleteForumArticle(
        articleId: String
    ): Observable<Boolean> {
        // The request body is a DeleteForumArticleRequestModel built with false; the result is the
        // server's Boolean.
        return api.deleteForumArticle(
            articleId = articleId,
            body = DeleteForumArticleRequestModel(false)
        )
            .tagDescAndTrans("Delete forum article id = $articleId")
    }

    /**
     * Sends CloseForumArticleReplyRequestModel(false) for the article and returns the server's
     * Boolean result.
     */
    fun closeForumArticleReply(
        articleId: String
    ): Observable<Boolean> {
        return api.closeForumArticleReply(
            articleId = articleId,
            body = CloseForumArticleReplyRequestModel(false)
        )
            .tagDescAndTrans("Delete forum article id = $articleId")
    }

    fun getMyPostList(
        offset: String,
        limit: String
    ): Observable<ForumArticleEntry> {
        return api.getMyPostList(
            offset = offset,
            limit = limit
        ).tagDescAndTrans("Get My Post List")
    }

    fun deleteForumReply(
        id: String
    ): Observable<Boolean> {
        // The type is always "forum" here, whereas the reply reads choose "forum" or "news" from
        // ContentType.
        return api.deleteReply(
            type = "forum",
            replyId = id
        ).tagDescAndTrans("Delete Forum Reply id : $id")
    }
}
