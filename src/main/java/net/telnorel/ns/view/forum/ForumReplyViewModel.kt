/*
 * Holds the state behind a forum reply screen. Three lazily created LiveData carry a reply thread,
 * the latest posted reply and the signed-in member's profile. Each network method runs a forumRepo
 * call on the io scheduler and delivers its result on the main thread into the matching LiveData.
 * Every subscription goes into the shared disposables, which onCleared clears. Failures that are a
 * RetrofitException show a toast, and any other error is ignored.
 */
package net.telnorel.ns.view.forum

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.ContentType
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.ScopedViewModel

class ForumReplyViewModel(application: Application) : ScopedViewModel(application) {
    val forumArticleReplyList by lazy { MutableLiveData<List<ArticleCommentContent>>() }

    val forumArticleCacheReply by lazy { MutableLiveData<ArticleCommentContent>() }

    val userProfileLiveData by lazy {MutableLiveData<UserProfileData>()}

    /**
     * Wraps the single id in a list for the repository call and publishes only the list part of
     * the response, so a failed call leaves forumArticleReplyList unchanged.
     */
    fun  fetchReplyDetailList(type: ContentType, id: String){
        disposables.add(RepoCore.forumRepo.getReplyDetailListByReplyID(type, listOf(id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                forumArticleReplyList.postValue(it.list)
            }, ErrorToastHandler))
    }

    fun loadUserProfile() {
        // Precondition: the account must currently be a member, because the !! throws a
        // NullPointerException when asMemberOrNull yields null.
        val profile = RepoCore.accountRepo.userProfile.asMemberOrNull!!
        userProfileLiveData.postValue(profile)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    private object PostReplyErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            (t as? RetrofitException)?.showToast()
        }
    }
    private object ErrorToastHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            (t as? RetrofitException)?.showToast()
        }
    }

    /**
     * The reply returned by the repository is published as it is, so observers can show it at once
     * without refetching the thread.
     */
    fun postReply(id: String, type: ContentType, message: List<ReplyContent>, replyTo: Int, replyContentId: String?) {
        disposables.add(RepoCore.forumRepo.postReply(id, type, message, replyTo, replyContentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                forumArticleCacheReply.postValue(it)
            }, PostReplyErrorHandler))
    }
}
