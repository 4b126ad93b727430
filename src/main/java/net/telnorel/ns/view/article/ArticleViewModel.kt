/*
 * Drives an article screen: it loads an article, its comments and replies through RepoCore's
 * repositories and publishes results to LiveData fields the view observes. Each network call runs
 * on the RxJava io scheduler, is added to the inherited disposables, and reports a
 * RetrofitException by toast, while other errors are only printed. The articleContent value and
 * the commentList value are shared state that several methods read, change in place and post
 * again. Posting a comment or reply is chained with flatMap, so the list reload starts only after
 * the post has succeeded.
 */
package net.telnorel.ns.view.article

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.RequestManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import net.telnorel.def.ns.R
import net.telnorel.api.ContentType
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.LikeState
import net.telnorel.api.DebugLogger
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.ArticleData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.ShareOptionDialog

class ArticleViewModel(application: Application) : ScopedViewModel(application) {

    companion object {
        private const val LOG_TAG = "ArticleViewModel"
    }

    /**
     * Set by setArticle, and by loadArticle to a copy() of the loaded article. No method here
     * changes its fields, so updateLikeCount always computes from the like state and count as they
     * were when the article was loaded, even while the posted instance's numComments changes in
     * place.
     */
    private var article: ArticleData? = null

    val articleContent: MutableLiveData<ArticleData> by lazy { MutableLiveData<ArticleData>() }

    val commentList: MutableLiveData<List<ArticleCommentContent>> by lazy { MutableLiveData<List<ArticleCommentContent>>() }

    val likeCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val loadError by lazy { MutableLiveData<String>() }

    val shareIntentLiveData: MutableLiveData<ShareOptionDialog.ShareMessage> by lazy { MutableLiveData<ShareOptionDialog.ShareMessage>() }

    val allowReply: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Plain field, not LiveData: loadComments and loadReplies set it to true when called and back
     * to false in both their success and error callbacks.
     */
    var isLoading: Boolean = false

    val deleteReplyResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val notificationReplyContent: MutableLiveData<ArticleCommentContent> by lazy { MutableLiveData<ArticleCommentContent>() }

    val fetchNotificationReplyContentError: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun setArticle(articleData: ArticleData?) {
        article = articleData
    }

    fun getArticle(): ArticleData? = article


    /**
     * On success, the copy goes to article and the original goes to articleContent. On a
     * RetrofitException, its ErrMsg goes to loadError and the log; any other error only prints a
     * stack trace.
     */
    fun loadArticle(articleID: String) {
        disposables +=
                RepoCore.cmsRepo.getArticleContent(articleID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // Because a copy is stored, the in-place numComments edits
                                    // done by postComment and deleteReply on the posted instance
                                    // do not reach the stored article.
                                    setArticle(it.copy())
                                    articleContent.postValue(it)

                                    // Replies are allowed only when both checks pass. For example,
                                    // an article whose allowReply is true gives false if the
                                    // account cannot reply.
                                    if (RepoCore.accountRepo.isAbleToReply()) {
                                        allowReply.postValue(it.allowReply)
                                    } else {
                                        allowReply.postValue(false)
                                    }
                                }, {
                            if (it is RetrofitException) {
                                loadError.postValue(it.ErrMsg)
                                DebugLogger.log(LOG_TAG, it.ErrMsg)
                                it.showToast()
                            }
                            it.printStackTrace()
                        })
    }

    /**
     * Requests one page of 10 items. Any order other than BY_TIME is sent as BY_TOP, and a null
     * page is sent as the text "null", because Int?.toString() returns that for null.
     */
    fun loadComments(articleID: String, order: CommentSortOrder, page: Int?, replace: Boolean) {
        isLoading = true
        disposables +=
                RepoCore.cmsRepo.getReplyListByID(ContentType.NEWS, articleID, if (order == CommentSortOrder.BY_TIME) CommentSortOrder.BY_TIME else CommentSortOrder.BY_TOP, page.toString(), "10")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val currentList = commentList.value ?: emptyList()
                            val fetchList = it.list

                            // Drops fetched items already present by equals. For example, current
                            // [A, B] and fetched [B, C] give [A, B, C], in that order.
                            val fetchItem = fetchList.filter { !currentList.contains(it) }
                            val newList = currentList + fetchItem

                            // Replace posts the fetched page exactly as received, discarding
                            // earlier pages and skipping the merge above.
                            if (replace) {
                                commentList.postValue(it.list)
                            } else {
                                commentList.postValue(newList)
                            }
                            isLoading = false
                        }, {
                            if (it is RetrofitException) {
                                it.showToast()
                            }
                            it.printStackTrace()
                            isLoading = false
                        })
    }

    /**
     * Posts the count returned by the server directly to likeCount. It uses the same second
     * argument to updateLike as updateCommentLike does, while updateLikeCount uses 0.
     */
    fun likeArticle(id: String, like: Boolean) {
        disposables +=
                RepoCore.cmsRepo.updateLike(id, 1, like)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    likeCount.postValue(it)
                                }, {
                            if (it is RetrofitException) {
                                it.showToast()
                            }
                            it.printStackTrace()
                        }
                        )
    }

    // For reply level 2
    fun loadReplies(commentID: String, page: Int?) {
        // Always requests by time and always merges into the same commentList as loadComments,
        // with the same duplicate filter, since it has no replace option.
        isLoading = true
        disposables +=
                RepoCore.cmsRepo.getReplyListByID(ContentType.NEWS, commentID, CommentSortOrder.BY_TIME, page.toString(), "10")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val currentList = commentList.value ?: emptyList()
                            val fetchList = it.list

                            val fetchItem = fetchList.filter { !currentList.contains(it) }
                            val newList = currentList + fetchItem

                            commentList.postValue(newList)
                            isLoading = false
                        }, {
                            if (it is RetrofitException) {
                                it.showToast()
                            }
                            it.printStackTrace()
                            isLoading = false
                        })
    }

    /**
     * No observeOn here, so both callbacks run on an io thread, and postValue is the LiveData call
     * intended for use off the main thread. A null or empty list counts as an error, the same as a
     * failed request.
     */
    fun loadReplyDetail(type: ContentType, id: String) {
        disposables +=
                RepoCore.forumRepo.getReplyDetailListByReplyID(type, listOf(id))
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                {
                                    if (it.list.isNullOrEmpty()) {
                                        fetchNotificationReplyContentError.postValue(true)
                                    } else {
                                        fetchNotificationReplyContentError.postValue(false)
                                        // Only the first returned item is used, matching the
                                        // single id sent in the request.
                                        notificationReplyContent.postValue(it.list.first())
                                    }
                                },
                                {
                                    if (it is RetrofitException) {
                                        it.showToast()
                                    }
                                    it.printStackTrace()

                                    fetchNotificationReplyContentError.postValue(true)
                                }
                        )
    }

    /**
     * The server's reply is ignored, and the count is derived from the stored article instead. If
     * getArticle() is null, nothing is posted.
     */
    fun updateLikeCount(id: String, like: Boolean) {
        disposables +=
                RepoCore.cmsRepo.updateLike(id, 0, like)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            getArticle()?.let {
                                // This parses as (isLike == LIKE) == like. For example, with
                                // numLike 5: if already liked and like is true, the result is 5;
                                // if already liked and like is false, it is 4; if not liked and
                                // like is true, it is 6.
                                val count = if (it.isLike == LikeState.LIKE == like) {
                                    it.numLike
                                } else if (like) {
                                    it.numLike + 1
                                } else {
                                    it.numLike - 1
                                }
                                likeCount.postValue(count)
                            }
                        }, {
                            if (it is RetrofitException) {
                                it.showToast()
                            }
                            it.printStackTrace()
                        })
    }

    /**
     * The count argument is the caller's count before the toggle. For example, count 3 with like
     * true sets 4, and with like false sets 2.
     */
    fun updateCommentLike(commentID: String, like: Boolean, count: Int) {
        disposables +=
                RepoCore.cmsRepo.updateLike(commentID, 1, like)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Every item whose replyID matches is changed in place, and then the
                            // same list instance is posted again. If there is no current list,
                            // nothing is posted.
                            commentList.value?.let {
                                for (index in it) {
                                    if (index.replyID == commentID) {
                                        index.isLike = like
                                        index.likesCount = if (like) count + 1 else count - 1
                                    }
                                }
                                commentList.postValue(it)
                            }
                        }, {
                            if (it is RetrofitException) {
                                it.showToast()
                            }
                            it.printStackTrace()
                        }
                        )
    }

    /**
     * Posts a level-1 reply (the last argument is 1) and then reloads the requested page of the
     * article's comments. The argument i is used only for tracking.
     */
    fun postComment(articleID: String, message: List<ReplyContent>, type: ContentType, order: CommentSortOrder, i: Int, page: Int?) {
        var success = false
        disposables +=
                RepoCore.cmsRepo.postReply(articleID, type, message, 1)
                        .flatMap {
                            // This runs only when the post emits, so the event and success = true
                            // are recorded only for an accepted post.
                            TrackingUtil.trackEvent("NS_InNews_Click_Submit", mutableMapOf("News _id" to articleID, "Comment_id" to it.replyID))
                            success = true
                            RepoCore.cmsRepo.getReplyListByID(
                                    ContentType.NEWS,
                                    articleID,
                                    if (order == CommentSortOrder.BY_TIME) CommentSortOrder.BY_TIME else CommentSortOrder.BY_TOP,
                                    page.toString(), "10")
                                    .also {
                                        // This is scheduled on the main thread once the post has
                                        // succeeded, before the reloaded list arrives. The posted
                                        // article object is changed in place and posted again.
                                        AndroidSchedulers.mainThread().scheduleDirect {
                                            articleContent.value?.let {
                                                // This increment and the decrement in deleteReply
                                                // are the only changes to numComments in this class.
                                                it.numComments += 1
                                                articleContent.postValue(it)
                                            }
                                        }
                                    }
                                    .toObservable()
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The reloaded page replaces the whole list rather than merging, so
                            // pages loaded earlier are dropped.
                            commentList.postValue(it.list)
                            // success tells the two failure cases apart in the error callback: it
                            // is true if the post went through but the reload failed, and false if
                            // the post itself failed.
                            TrackingUtil.trackCommentSubmit(articleID, "0", "0", i, success)
                        }, {
                            if (it is RetrofitException) {
                                it.showToast()
                            }
                            it.printStackTrace()
                            TrackingUtil.trackCommentSubmit(articleID, "0", "0", i, success)
                        }
                        )
    }

    /**
     * Posts a level-2 reply under commentID, then reloads parentArticleID's comment list rather
     * than the replies of commentID. Unlike postComment, it leaves numComments unchanged.
     */
    fun postReply(commentID: String, message: List<ReplyContent>, type: ContentType, order: CommentSortOrder, content: String?, i: Int, parentArticleID: String, page: Int?) {
        var success = false
        disposables += RepoCore.cmsRepo.postReply(commentID, type, message, 2)
                .flatMap {
                    success = true
                    RepoCore.cmsRepo.getReplyListByID(
                            ContentType.NEWS,
                            parentArticleID,
                            if (order == CommentSortOrder.BY_TIME) CommentSortOrder.BY_TIME else CommentSortOrder.BY_TOP,
                            page.toString(), "10").toObservable()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            commentList.postValue(it.list)
                            // A null content is tracked as "0", the same placeholder that
                            // postComment passes for its comment and content fields.
                            TrackingUtil.trackCommentSubmit(parentArticleID, commentID, content ?: "0", i, success)
                        }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                    TrackingUtil.trackCommentSubmit(parentArticleID, commentID, content ?: "0", i, success)
                })
    }

    /**
     * Posts nothing if articleContent has no value or the article has no coverImageURL. The share
     * image is always the launcher icon, loaded as a bitmap with GlideOptionSmall, never the
     * cover.
     */
    fun prepareShare(requestManager: RequestManager) {
        articleContent.value?.let {
            it.coverImageURL ?: return
            // Inside this filter, it refers to each content segment, not to the article. Only TEXT
            // segments are kept and then concatenated in order.
            val textContent = it.content.filter { it.type == ContentType.TEXT }
            // Share description: the article's text, cut to 30 characters
            val trimmedDescription = textContent.fold("") { acc, s -> acc + s.content }.let {
                // A text of 45 characters becomes its first 30; one of exactly 30 or of 12 is
                // passed on unchanged.
                if (it.length >= 30) {
                    it.slice(0 until 30)
                } else {
                    it
                }
            }
            shareIntentLiveData.postValue(
                    ShareOptionDialog.ShareMessage.WebpageMessage(it.title, trimmedDescription, it.sharableLink, requestManager.asBitmap()
                            .load(R.mipmap.ic_launcher)
                            .apply(GlideOptionSmall)))
        }
    }

    /**
     * Builds the same kind of message as prepareShare, but from the caller's values, without
     * reading the article.
     */
    fun prepareShareLink(requestManager: RequestManager, shareableLink: String, title: String, description: String) {
        shareIntentLiveData.postValue(
                ShareOptionDialog.ShareMessage.WebpageMessage(title, description, shareableLink, requestManager.asBitmap()
                        .load(R.mipmap.ic_launcher)
                        .apply(GlideOptionSmall)))
    }

    /**
     * On success, decrements the posted article's numComments in place, removes the reply from the
     * list and reports true. On failure it reports only false and changes nothing.
     */
    fun deleteReply(id: String) {
        disposables +=
                RepoCore.cmsRepo.deleteReply(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    articleContent.value?.let {
                                        it.numComments -= 1
                                        articleContent.postValue(it)
                                    }
                                    // The current list is edited in place rather than copied. Only
                                    // the first item with this replyID is removed.
                                    val temp = commentList.value as ArrayList<ArticleCommentContent>?
                                    temp?.firstOrNull { it.replyID == id }?.let {
                                        temp.remove(it)
                                    }
                                    if (temp != null) commentList.postValue(temp)
                                    // True is posted even when no item in the list matched the id,
                                    // because the server call itself succeeded.
                                    deleteReplyResult.postValue(true)
                                },
                                {
                                    if (it is RetrofitException) {
                                        it.showToast()
                                    }
                                    it.printStackTrace()
                                    deleteReplyResult.postValue(false)
                                }
                        )
    }
}
