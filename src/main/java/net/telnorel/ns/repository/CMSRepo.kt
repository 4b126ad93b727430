/*
 * Wraps CMSApi calls for ads, banners, topics, articles, comments, likes and replies. It turns app
 * enums and ints into the lowercase strings the API takes, and passes each resulting stream
 * through tagDescAndTrans. Article list calls are mapped down to their article entries. The
 * comment call fans out into a follow-up request per comment before recombining. Where an Int
 * picks the sport, 0 means basketball and every other value football.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import net.telnorel.api.ContentType
import net.telnorel.api.League
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.ArticleCommentEntry
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.ArticleFilter
import net.telnorel.ns.entity.ArticleOrderType
import net.telnorel.ns.entity.TopicData
import net.telnorel.ns.view.article.CommentSortOrder
import net.telnorel.ns.repository.remote.CMSApi
import net.telnorel.ns.repository.remote.bean.ArticleReplyRequestModel
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.ns.repository.remote.bean.UpdateLikeRequestModel

class CMSRepo(private var api: CMSApi) : BaseRepository() {

    fun getAdvertises() = api.getAdvertises().tagDescAndTrans("get advertises")
    fun getBannerList() = api.getBannerList().tagDescAndTrans("Get Banner List")
    fun getTopicList(sport: Int) = api.getTopicList(if (sport == 0) "basketball" else "football").tagDescAndTrans("Get Topic List")

    fun deleteReply(id: String) =
        api.deleteReply(id, "news").tagDescAndTrans("Delete reply id $id")

    /**
     * The order type maps to the API's sort key: HOT and LIKE both send "toplike", LATEST sends
     * "newest", and any other value throws before a request is made. A null sport type sends "all"
     * and a null league sends null.
     */
    fun getPintopArticleListByType(articleType: ArticleOrderType, type: SportType? = null, league: League? = null, mediaFilter: ArticleFilter = ArticleFilter.NONE): Observable<List<ArticleEntry>> {
        return api.getPintopArticleList(type?.name?.toLowerCase() ?: "all", when (articleType) {
            ArticleOrderType.HOT, ArticleOrderType.LIKE -> "toplike"
            ArticleOrderType.LATEST -> "newest"
            else -> throw IllegalArgumentException("undefined article type: $articleType")
        }, league?.name, mediaFilter.value).tagDescAndTrans("Get Pintop Article List")
    }

    fun getArticleContent(id: String) =
        api.getArticleContent(id).tagDescAndTrans("Get Article Content (ID : $id) (v2)")

    fun getArticleListByType(type: Int, sportType: SportType, page: Int, mediaFilter: ArticleFilter = ArticleFilter.NONE) =
        api.getArticleList(page, type, sportType.name.toLowerCase(), null, null, mediaFilter.value).tagDescAndTrans("Get Article List (Type : $type  ) (v2)")
            .map { it.articles }

    fun getArticleListByEntityID(league: League, playerIDs: List<String> = emptyList(), teamIDs: List<String> = emptyList(), page: Int) =
        (mutableListOf<String>().apply {
            addAll(playerIDs)
            addAll(teamIDs)
        }).let { entityIDList ->
            api.getArticleList(page, ArticleOrderType.LATEST.value, (if (league == League.NBA || league == League.CBA) "basketball" else "football"), entityIDList.toString()).tagDescAndTrans("Get Article List(v2)")
                .map { list ->
                    list.articles.fold(mutableListOf<ArticleEntry>()) { ret, article ->
                        ret.also {
                            // Only entries with a negative audioLength are kept, in their original
                            // order, so lengths [-1, 30, -1] leave the first and third articles.
                            if (article.audioLength < 0) ret.add(article)
                        }
                    }
                }
        }

    fun getArticleListByLeague(league: String, sport: Int, page: Int): Observable<List<ArticleEntry>> {
        return api.getArticleList(page, ArticleOrderType.LATEST.value, if (sport == 0) "basketball" else "football", null, league).tagDescAndTrans("Get Article List (League : $league) (v2)")
            .map { it.articles }
    }


    fun getArticleListByTopicID(topicID: String, page: Int, pageSize: Int): Observable<TopicData> {
        // topicID must parse as an Int or toInt throws NumberFormatException; pageSize is passed
        // before page here.
        return api.getArticleListByTopic(topicID.toInt(), pageSize, page).tagDescAndTrans("Get Article List (Topic: $topicID)").map { data ->
            data.apply {
                articles.filter {
                    it.audioLength < 0
                }
            }
        }
    }

    fun getReplyListByID(type: ContentType, id: String, sort: CommentSortOrder, offset: String?, limit: String): Single<ArticleCommentEntry> {
        // The content type picks the "forum" or "news" path, and BY_TIME sorts by "newest" while
        // any other order sorts by "toplike".
        val ret = api.getCommentList(if (type == ContentType.FORUM) "forum" else "news", id, if (sort == CommentSortOrder.BY_TIME) "newest" else "toplike", offset, limit).tagDescAndTrans("Get Forum Article ReplyList(articleId : $id)(V2)")
        // For every comment, load its first replies and attach them to the comment
        return Single.zip(Single.fromObservable(ret), ret.flatMap {
            Observable.fromIterable(it.list)
        }.concatMap {
            // concatMap runs one reply request per comment in sequence, so the collected list
            // keeps the top-level comment order. Each request asks for replies from offset "0"
            // with a limit of "10", under the same sort as the parent list.
            api.getCommentList(if (type == ContentType.FORUM) "forum" else "news", it.replyID, if (sort == CommentSortOrder.BY_TIME) "newest" else "toplike", "0", "10").tagDescAndTrans().map { listReplyData ->
                it.apply {
                    replyList = listReplyData.list as ArrayList<ArticleCommentContent>
                    replyTotalCount = listReplyData.totalCount
                }
            }
        }.toList(), BiFunction { data, list ->
            ArticleCommentEntry(list, data.totalCount)
        })
    }

    fun updateLike(articleID: String, likeType: Int, like: Boolean) =
        api.updateLikeState(UpdateLikeRequestModel(if (like) 0 else -1, likeType, articleID)).tagDescAndTrans()

    /**
     * The reply request carries the message parts and the replyTo target, with its third field
     * left null.
     */
    fun postReply(id: String, type: ContentType, message: List<ReplyContent>, replyTo: Int) =
        api.postReply(
            if (type == ContentType.FORUM) "forum" else "news", id,
            ArticleReplyRequestModel(message, replyTo, null)
        ).tagDescAndTrans("Post comment to article($id)")

}
