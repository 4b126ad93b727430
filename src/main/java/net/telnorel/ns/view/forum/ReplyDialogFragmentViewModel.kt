/*
 * Backs a reply dialog by loading, posting, deleting and liking replies through the RepoCore
 * repositories, and publishing each result through a MutableLiveData that the UI observes. Each
 * request runs as an Rx subscription added to disposables. The forum and delete calls subscribe on
 * the io scheduler, so their results are published with postValue. replyList is the shared state:
 * loadReplies appends to it, the delete methods remove from it, and findNotificationItem reads it,
 * so a lookup only finds replies already loaded. The parent article's like count and state are
 * kept as plain fields and mirrored into LiveData; the factory seeds them and toggleLike flips
 * them locally.
 */
package net.telnorel.ns.view.forum

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.ContentType
import net.telnorel.api.LikeState
import net.telnorel.api.NSApplication
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.article.CommentSortOrder
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.ReplyContent

class ReplyDialogFragmentViewModel (
    application: Application,
    parentLikeCount: Int,
    parentArticleLikeState: LikeState
) : ScopedViewModel(application) {
    /**
     * Current like count of the parent article; it can be written only inside this class, and only
     * toggleLike changes it.
     */
    var parentLikeCount = parentLikeCount
        private set
    var parentArticleLikeState = parentArticleLikeState
        private set

    /**
     * Each LiveData below is created on first access by its initializer object and starts with no
     * value, so observers receive nothing until something is posted.
     */
    val cacheReply by lazy (CacheReplyInitializer)
    val replyList by lazy (ReplyListInitializer)
    val likeCount by lazy (LikeCountInitializer)
    val likeState by lazy (LikeStateInitializer)
    val parentLikeCountLiveData by lazy (ParentLikeCountInitializer)
    val parentArticleLikeStateLiveData by lazy (ParentArticleLikeStateInitializer)
    val deleteReplyResult by lazy (DeleteReplyResultInitializer)
    val allowReply by lazy (AllowReplyInitializer)
    val findNotificationItemResult by lazy (FindNotificationItemResultInitializer)

    /**
     * True while a loadReplies request is in flight; both the success and the error path reset it.
     */
    var isLoading = false

    /**
     * Needed because the view model's constructor takes the parent article's like count and state,
     * which a plain no-argument factory cannot supply.
     */
    class ReplyViewModelFactory(private val parentLikeCount: Int, private val parentArticleLikeState: LikeState) : ViewModelProvider.Factory  {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ReplyDialogFragmentViewModel::class.java)) {
                return ReplyDialogFragmentViewModel(
                    NSApplication.getInstance(),
                    parentLikeCount,
                    parentArticleLikeState
                ).also {
                    // Seeds the parent LiveData with the constructor values so observers see the
                    // starting count and state; postValue delivers them later on the main thread.
                    it.parentLikeCountLiveData.postValue(it.parentLikeCount)
                    it.parentArticleLikeStateLiveData.postValue(it.parentArticleLikeState)
                } as T
            } else {
                // Any other requested class is rejected with an exception.
                throw IllegalArgumentException("Unknown ViewModel Cliass : ${modelClass.name}")
            }
        }
    }

    /**
     * Fetches a page of replies on the io scheduler and appends only those not equal to an element
     * already held; for example, holding [A, B] and receiving [B, C] posts [A, B, C].
     */
    fun loadReplies(id: String, sort: CommentSortOrder, offset: Int?, limit: Int?, type: ContentType) {
        isLoading = true
        disposables.add(RepoCore.forumRepo.getReplyList(type, id, sort, offset.toString(), limit.toString())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                // A list that has not been loaded yet counts as empty.
                val currentList = replyList.value ?: listOf()
                val listNotDuplicate = it.list.filter {new ->
                    !currentList.contains(new)
                }
                replyList.postValue(currentList + listNotDuplicate)
                isLoading = false
            }, Consumer {
                // Errors are only printed, and replyList keeps its previous value.
                it.printStackTrace()
                isLoading = false
            })
        )
    }

    /**
     * An empty id always yields true; a non-empty id yields true only when a reply with that
     * replyID is already in replyList, so calling this before any replies load yields false.
     */
    fun findNotificationItem(id: String) {
        val list = replyList.value
        if (!list.isNullOrEmpty()) {
            if (id.isNotEmpty()) {
                val notificationItem = list.firstOrNull { it.replyID == id}
                findNotificationItemResult.postValue(notificationItem != null)
            } else {
                findNotificationItemResult.postValue(true)
            }
        } else {
            if (id.isNotEmpty()) {
                findNotificationItemResult.postValue(false)
            } else {
                findNotificationItemResult.postValue(true)
            }
        }
    }

    /**
     * Clears the subscriptions that the methods add to disposables, so their callbacks stop
     * posting into the LiveData after the view model is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Flips the parent article's like locally, without a network call: LIKE becomes NONE and the
     * count drops by one, while any other state becomes LIKE and the count rises by one, so LIKE
     * with 5 gives NONE with 4.
     */
    fun toggleLike() {
        if (parentArticleLikeState == LikeState.LIKE) {
            parentArticleLikeState = LikeState.NONE
            parentLikeCount--
            parentArticleLikeStateLiveData.postValue(parentArticleLikeState)
            parentLikeCountLiveData.postValue(parentLikeCount)
        } else {
            parentArticleLikeState = LikeState.LIKE
            parentLikeCount++
            parentArticleLikeStateLiveData.postValue(parentArticleLikeState)
            parentLikeCountLiveData.postValue(parentLikeCount)
        }
    }

    /**
     * Sends a reply's like change through the cms repository and discards the returned count;
     * unlike the forum calls, no subscribeOn is applied here.
     */
    fun updateReplyLike(replyID: String, isLike: Boolean) {
        disposables.add(
            RepoCore.cmsRepo.updateLike(replyID, 4, isLike)
                .subscribe(IgnoreIntegerConsumer,LikeUpdateErrorHandler)
        )
    }

    fun deleteForumReply(id: String) {
        disposables.add(RepoCore.forumRepo.deleteForumReply(id)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                // Edits a copy of the list held by replyList, then posts it so observers see
                // the change.
                val mutableList = ArrayList(replyList.value ?: listOf())
                // Only the first reply with this id is removed; when none matches, the unchanged
                // list is still posted and the delete is still reported as successful.
                val reply = mutableList.firstOrNull { it.replyID == id }
                if (reply != null) {
                    mutableList.remove(reply)
                }
                replyList.postValue(mutableList)
                deleteReplyResult.postValue(true)
            }, Consumer {
                if (it is RetrofitException) {
                    it.showToast()
                }
                // A failure leaves replyList untouched and reports false.
                deleteReplyResult.postValue(false)
            })
        )
    }

    /**
     * Posts the given flag only if the account may reply; otherwise it posts false whatever the
     * argument is.
     */
    fun setAllowReply(isAllReady: Boolean) {
        if (RepoCore.accountRepo.isAbleToReply()) {
            allowReply.postValue(isAllReady)
        } else {
            allowReply.postValue(false)
        }
    }

    /**
     * Posts a reply on the io scheduler and puts the returned reply in cacheReply for the UI. News
     * content also records a tracking event, using an empty user id when none is stored. Errors go
     * to PostReplyErrorHandler.
     */
    fun postReply(id: String, message: List<ReplyContent>, type: ContentType, parentArticleID: String, parentCount: Int) {
        var postSuccess = false
        disposables.add(RepoCore.forumRepo.postReply(id, type, message, 2, null)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<ArticleCommentContent> {
                postSuccess = true
                cacheReply.postValue(it)
                if (type == ContentType.NEWS) {
                    TrackingUtil.trackCommentSubmit(parentArticleID, it.replyID, TokenManager.userID ?: "", parentCount, postSuccess)
                }
            }, PostReplyErrorHandler)
        )
    }

    /**
     * Same cms like request as updateReplyLike, but the returned count is posted to likeCount, and
     * errors show a toast through ToggleLikeErrorHandler.
     */
    fun updateCmsLike(replyID: String, isLike: Boolean) {
        disposables.add(RepoCore.cmsRepo.updateLike(replyID, 4, isLike)
            .subscribe(Consumer {
                likeCount.postValue(it)
            }, ToggleLikeErrorHandler)
        )
    }

    /**
     * Same list update and result reporting as deleteForumReply, through the cms repository.
     */
    fun deleteCmsReply(id: String) {
        disposables.add(RepoCore.cmsRepo.deleteReply(id)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<Boolean> {
                val mutableList = ArrayList(replyList.value ?: listOf())
                val reply = mutableList.firstOrNull { it.replyID == id }
                if (reply != null) {
                    mutableList.remove(reply)
                }
                replyList.postValue(mutableList)
                deleteReplyResult.postValue(true)
            }, Consumer<Throwable> {
                if (it is RetrofitException) {
                    it.showToast()
                }
                deleteReplyResult.postValue(false)
            })
        )
    }
}
