/*
 * Holds the state behind the forum screens: article lists, one article with its replies, likes,
 * posting, editing and deleting articles and replies, and image upload. Each load or action method
 * sends a request through RepoCore's forum, cms or account repositories and, in its callbacks,
 * posts the result or a Boolean success or error flag to a MutableLiveData that the views observe.
 * List loads merge new entries into the list already held by forumArticleList or
 * forumArticleReplyList, so the order of paging calls shapes what is shown. shareArticle,
 * postArticleForReport and updateArticleLike do nothing until loadArticle has stored
 * articleContent. Every request subscription is added to disposables, which onCleared clears.
 */
package net.telnorel.ns.view.forum

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.RequestManager
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.ContentType
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.LikeState
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.ns.entity.ForumArticleEntry
import net.telnorel.ns.entity.ForumArticleGroupEntry
import net.telnorel.ns.entity.ForumArticlePostContent
import net.telnorel.ns.entity.PostImageEntry
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.api.getArticleDownloadUrl
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.ShareOptionDialog
import net.telnorel.ns.view.article.CommentSortOrder
import net.telnorel.ns.view.settings.profile.ImageCompressor
import java.io.File
import net.telnorel.def.ns.R

class ForumViewModel(application: Application) : ScopedViewModel(application) {
    /**
     * Paged articles plus the server's total count; loadMyPosts and loadForumArticles extend the
     * held list, while reloadForumArticles replaces it with a fresh first page.
     */
    val forumArticleList: MutableLiveData<ForumArticleEntry> by lazy { MutableLiveData<ForumArticleEntry>() }
    val forumArticleListGroups: MutableLiveData<List<ForumArticleGroupEntry>> by lazy { MutableLiveData<List<ForumArticleGroupEntry>>() }
    val forumArticleContent: MutableLiveData<ForumArticleContent> by lazy { MutableLiveData<ForumArticleContent>() }
    val forumArticleReplyList: MutableLiveData<List<ArticleCommentContent>> by lazy { MutableLiveData<List<ArticleCommentContent>>() }
    /**
     * Set by loadReplyDetails to the first reply the server returns for the requested id.
     */
    val notificationReplyContent: MutableLiveData<ArticleCommentContent> by lazy { MutableLiveData<ArticleCommentContent>() }

    /**
     * Receives the reply object returned by postComment; forumArticleCacheReply receives the one
     * returned by postReply.
     */
    val forumArticleCacheComment:MutableLiveData<ArticleCommentContent> by lazy { MutableLiveData<ArticleCommentContent>() }
    val forumArticleCacheReply:MutableLiveData<ArticleCommentContent> by lazy { MutableLiveData<ArticleCommentContent>() }
    /**
     * Starts as the article's commentsCount from loadArticle and drops by one on each successful
     * deleteReply.
     */
    val forumArticleReplyTotalCount:MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val fetchForumArticleError:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val fetchForumArticleReplyError:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val userProfileLiveData:MutableLiveData<UserProfileData> by lazy { MutableLiveData<UserProfileData>() }

    val likeCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val likeState: MutableLiveData<LikeState> by lazy { MutableLiveData<LikeState>() }

    val postImageContent: MutableLiveData<List<PostImageEntry>> by lazy { MutableLiveData<List<PostImageEntry>>() }
    val postImageError:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val postForumArticleIdResult:MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val postForumArticleError:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val updateForumArticleResult:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val deleteForumArticleResult:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val closeForumArticleReplyResult:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val deleteReplyResult:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val fetchNotificationReplyContentError: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Set true when a list load starts and cleared only by a success callback whose result is
     * non-empty, so it stays true after a failed or empty load. It is written from io-thread
     * callbacks and read elsewhere, which is why it is volatile.
     */
    @Volatile
    var fetching = false
    /**
     * True only when both the account may reply and the loaded article allows replies;
     * closeForumArticleReply sets it false.
     */
    val allowReply:MutableLiveData<Boolean> by lazy {MutableLiveData<Boolean>()}
    /**
     * Copy of the last article from loadArticle, kept outside the LiveData for sharing, reporting
     * and like counting.
     */
    var articleContent: ForumArticleContent? = null
    val shareIntentLiveData: MutableLiveData<ShareOptionDialog.ShareMessage> by lazy { MutableLiveData<ShareOptionDialog.ShareMessage>() }
    val reportIntentLiveData: MutableLiveData<ForumArticleContent> by lazy { MutableLiveData<ForumArticleContent>() }



    /**
     * Asks for enough items to cover the held list plus one more page: with no list yet the limit
     * is "10", with 20 held it is "30".
     */
    fun loadMyPosts(seq: Int) {
        fetching = true
        // The base list is read when the call starts, not when the result arrives, so the posted
        // list is this snapshot plus the new items.
        var forumArticleContentList = forumArticleList.value?.list ?: emptyList()
        disposables.add(
            RepoCore.forumRepo
                .getMyPostList(
                    seq.toString(),
                    if (forumArticleList.value == null) "10" else (forumArticleList.value?.list?.let {
                            it.size }?.plus(10)).toString()
                )
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    forumArticleContentList += result.list.filter { it !in forumArticleContentList }
                    forumArticleList.postValue(ForumArticleEntry(forumArticleContentList, result.totalCount))
                    if(result.list.isNotEmpty()) fetching = false
                    fetchForumArticleError.postValue(false)
                }, {
                    if (it is RetrofitException) it.showToast()
                    fetchForumArticleError.postValue(true)
                })
        )
    }

    /**
     * Same limit and merge rules as loadMyPosts, with page, sort order and group passed on to the
     * list request.
     */
    fun loadForumArticles(type: ForumSort, group: String, seq: Int, page: Int) {
        fetching = true
        var forumArticleContentList = forumArticleList.value?.list ?: emptyList()
        disposables.add(
            RepoCore.forumRepo
                .getForumArticleList(
                    page,
                    type, group,
                    seq.toString(),
                    if (forumArticleList.value == null) "10" else (forumArticleList.value?.list?.let {
                            it.size }?.plus(10)).toString()
                )
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    forumArticleContentList += result.list.filter { it !in forumArticleContentList }
                    forumArticleList.postValue(ForumArticleEntry(forumArticleContentList, result.totalCount))
                    if(result.list.isNotEmpty()) fetching = false
                    fetchForumArticleError.postValue(false)
                }, {
                    if (it is RetrofitException) it.showToast()
                    fetchForumArticleError.postValue(true)
                })
        )
    }

    /**
     * Always asks for "10" items and posts only what this request returns, discarding earlier
     * pages.
     */
    fun reloadForumArticles(type: ForumSort, group: String, seq: Int, page: Int) {
        fetching = true
        // starts a new list, so the one held by forumArticleList is left as it is
        var forumArticleContentList = ArrayList<ForumArticleContent>()
        disposables.add(
            RepoCore.forumRepo
                .getForumArticleList(
                    page,
                    type, group,
                    seq.toString(),
                    "10"
                )
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    forumArticleContentList.addAll(result.list.filter { it !in forumArticleContentList })
                    forumArticleList.postValue(ForumArticleEntry(forumArticleContentList, result.totalCount))
                    if (result.list.isNotEmpty()) fetching = false
                    fetchForumArticleError.postValue(false)
                }, {
                    // Unlike the other list loads, failures here only print the stack trace and
                    // show no toast.
                    it.printStackTrace()
                    fetchForumArticleError.postValue(true)
                })
        )
    }

    /**
     * Posts the group list as returned; failures show a toast but set no error flag.
     */
    fun loadForumArticleGroups(group_id: Int) {
        disposables.add(
            RepoCore.forumRepo
                .getForumArticleListGroups(group_id)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    forumArticleListGroups.postValue(it)
                }, {
                    if (it is RetrofitException) it.showToast()
                })
        )
    }

    /**
     * Publishes the reply count, the article and the reply permission, then clears
     * fetchForumArticleError; any failure sets that flag instead.
     */
    fun loadArticle(articleId:String) {
        disposables.add(
            RepoCore.forumRepo
                .getForumArticleByArticleID(articleId)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    forumArticleReplyTotalCount.postValue(it.commentsCount)
                    // The copy is stored before the LiveData post, so articleContent is already
                    // set by the time observers run.
                    articleContent = it.copy()
                    forumArticleContent.postValue(it)
                     // Account permission is checked first: if the account cannot reply,
                     // allowReply is false whatever the article says.
                     if (RepoCore.accountRepo.isAbleToReply()) {
                         allowReply.postValue(it.allowReply)
                     }else {
                         allowReply.postValue(false)
                     }
                    fetchForumArticleError.postValue(false)
                }, {
                    if (it is RetrofitException) it.showToast()
                    fetchForumArticleError.postValue(true)
                })
        )

    }

    /**
     * offset and limit are sent as strings through toString(), and the result is merged into
     * forumArticleReplyList unless isRefreshLoader is set.
     */
    fun loadArticleReplies(contentType: ContentType, articleId: String,
                           order: CommentSortOrder, offset: Int?, limit: Int?, isRefreshLoader: Boolean) {
        disposables.add(
            RepoCore.forumRepo
                .getForumArticleReplyListByArticleID(
                        contentType,
                        articleId,
                        order,
                        offset.toString(),
                        limit.toString()

                )
                .subscribeOn(Schedulers.io())
                .subscribe( {
                    var postCommentList = forumArticleReplyList.value ?: emptyList()
                    postCommentList += it.list.filter { it !in postCommentList }
                    // A refresh posts only the new page, replacing earlier replies; otherwise the
                    // de-duplicated merged list is posted.
                    if(isRefreshLoader) forumArticleReplyList.postValue(it.list)
                    else forumArticleReplyList.postValue(postCommentList)
                    // An empty page is reported through fetchForumArticleReplyError just like a
                    // failed request.
                    if(it.list.isNotEmpty()) {
                        fetchForumArticleReplyError.postValue(false)
                    }else {
                        fetchForumArticleReplyError.postValue(true)
                    }
                }, {
                    if (it is RetrofitException) it.showToast()
                    fetchForumArticleReplyError.postValue(true)
                })
        )
    }
    /**
     * Requests details for a single reply id and uses only the first entry of the result; an empty
     * result counts as an error.
     */
    fun loadReplyDetails(type: ContentType, id:String) {
        disposables.add(
            RepoCore.forumRepo.getReplyDetailListByReplyID(type, listOf(id))
                .subscribeOn(Schedulers.io())
                .subscribe({ result->
                    if(result.list.isEmpty()) {
                        fetchNotificationReplyContentError.postValue(true)
                    }else {
                        fetchNotificationReplyContentError.postValue(false)
                        notificationReplyContent.postValue(result.list.first())
                    }
                }, {
                    if (it is RetrofitException) it.showToast()
                    fetchNotificationReplyContentError.postValue(true)
                })
        )
    }
    fun postComment(id: String, type: ContentType, message:List<ReplyContent>, parentID: Int, notifyUserID: String? ) {
        disposables.add(
            RepoCore.forumRepo.postReply(id,type,message,parentID,notifyUserID)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Same request as postReply; the two differ only in which LiveData receives
                    // the result.
                    forumArticleCacheComment.postValue(it)
                }, {
                    if (it is RetrofitException) it.showToast()
                })
        )
    }
    fun postReply(id: String, type: ContentType, message:List<ReplyContent>, parentID:Int, notifyUserID:String? ) {
        disposables.add(
            RepoCore.forumRepo.postReply(id,type,message,parentID,notifyUserID)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // The result goes to the cached reply, not the cached comment.
                    forumArticleCacheReply.postValue(it)
                }, {
                    if (it is RetrofitException) it.showToast()
                })
        )
    }
    /**
     * The posted count is worked out from the cached articleContent, not from the response, and
     * nothing is posted if no article is loaded.
     */
    fun updateArticleLike(id:String, isLike:Boolean) {
        disposables.add(
            RepoCore.cmsRepo.updateLike(id,3, isLike)
                .subscribeOn(Schedulers.io())
                .subscribe({ totalLikes ->
                    articleContent?.let {content ->
                        val newTotal = if((content.isLike == LikeState.LIKE) == isLike) {
                            content.likesCount
                        }else if(isLike) content.likesCount + 1 else content.likesCount - 1
                        likeState.postValue( if(isLike) LikeState.LIKE else LikeState.NONE)
                        likeCount.postValue(newTotal)
                    }
                },{
                    if(it is RetrofitException) it.showToast()
                })
        )

    }
    /**
     * The success result is ignored; only failures surface, as a toast.
     */
    fun updateReplyLike(replyID: String, like:Boolean) {
        disposables.add(
            RepoCore.cmsRepo.updateLike(replyID, 4, like)
                .subscribe({
                },{
                    if(it is RetrofitException) it.showToast()
                })
        )
    }

    /**
     * Success posts the new article id; postForumArticleError is only ever set to true here, never
     * reset.
     */
    fun postForumArticle(group:String,title:String,content:List<ForumArticlePostContent>, tags:Array<String>) {
        disposables.add(
            RepoCore.forumRepo.postForumArticle(group,title,content,tags)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    postForumArticleIdResult.postValue(it.articleID)
                }, {
                    if (it is RetrofitException) it.showToast()
                    postForumArticleError.postValue(true)
                })
        )
    }

    /**
     * Posts true on success and false on failure, after showing a toast for RetrofitException.
     */
    fun updateForumArticle(articleId:String,title:String,content:List<ForumArticlePostContent>, tags:Array<String>) {
        disposables.add(
            RepoCore.forumRepo.updateForumArticle(articleId,title,content,tags)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    updateForumArticleResult.postValue(true)
                }, {
                    if (it is RetrofitException) it.showToast()
                    updateForumArticleResult.postValue(false)
                })
        )
    }
    /**
     * Failures post false without a toast.
     */
    fun deleteForumArticle(articleId:String) {
        disposables.add(
            RepoCore.forumRepo.deleteForumArticle(articleId)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    deleteForumArticleResult.postValue(true)
                }, {
                    deleteForumArticleResult.postValue(false)
                })
        )
    }

    /**
     * On success the reply is removed locally instead of reloading the list.
     */
    fun deleteReply(id: String) {
        disposables.add(
            RepoCore.forumRepo.deleteForumReply(id).subscribeOn(Schedulers.io())
                .subscribe({
                    // Removes the reply from a copy of the list held by forumArticleReplyList. If
                    // no reply matches, the copy holds the same replies.
                    var replyList = ArrayList(forumArticleReplyList.value ?: listOf())
                    val r = replyList.find{it.replyID == id}
                    replyList.remove(r)
                    // The total is lowered even when no reply with that id was in the list; a null
                    // total stays null.
                    forumArticleReplyTotalCount.postValue(forumArticleReplyTotalCount.value?.minus(1))
                    forumArticleReplyList.postValue(replyList)
                    deleteReplyResult.postValue(true)
                }, {
                    if (it is RetrofitException) it.showToast()
                    it.printStackTrace()
                    deleteReplyResult.postValue(false)
                })
        )
    }
    /**
     * On success the held article is marked closed, observers are notified and replying is
     * disabled.
     */
    fun closeForumArticleReply(articleId: String) {
        disposables.add(
            RepoCore.forumRepo.closeForumArticleReply(articleId)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    forumArticleContent.value?.let {
                        // The held article object itself is changed, so anything else holding the
                        // same instance sees allowReply false too.
                        it.allowReply = false
                    }
                    // Posting the same instance again is what makes observers of
                    // forumArticleContent run after the in-place change.
                    forumArticleContent.postValue(forumArticleContent.value)
                    allowReply.postValue(false)
                    closeForumArticleReplyResult.postValue(true)
                }, {
                    closeForumArticleReplyResult.postValue(false)
                })
        )
    }
    /**
     * ImageCompressor.compress runs on the file both here and again in doOnSubscribe before the
     * upload; the entries returned by postImage go to postImageContent and failures set
     * postImageError.
     */
    fun uploadPostImage(photoFile:File) {
        ImageCompressor.compress(photoFile)
        disposables.add(
            RepoCore.forumRepo.postImage(photoFile)
                .doOnSubscribe {
                     ImageCompressor.compress(photoFile)
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    postImageContent.postValue(it)
                }, {
                    if (it is RetrofitException) it.showToast()
                    postImageError.postValue(true)
                })
        )
    }

    /**
     * Builds a webpage share message from the stored article and posts it; returns without posting
     * if no article is loaded.
     */
    fun shareArticle(requestManager: RequestManager) {
        val article = articleContent?:  return
        val detail = article.content
            .filter { it.type == ContentType.TEXT }
        // joins the text parts and cuts the result to 30 characters
        var limit_words = ""
        // return@map ends only the current lambda call, so later parts are still appended and cut
        // back to 30. For text parts of 12 and 25 characters, the text is 37 long after the second
        // part and is cut to 30.
        detail.map{limit_words+=it.content
            if (limit_words.length >= 30) {
                limit_words = limit_words.substring(0, 30)
                return@map}
        }
        // The link is derived from the article id alone.
        val imageUrl = getArticleDownloadUrl(article.articleID)
        // Only a Glide request for the launcher icon is built here; it is handed to the share
        // message without being run.
        val thumbnailRequest =  requestManager.asBitmap()
            .load(R.mipmap.ic_launcher)
            .apply(GlideOptionSmall)
        shareIntentLiveData.postValue(
            ShareOptionDialog.ShareMessage.WebpageMessage(
                article.title,
                limit_words,
                imageUrl,
                thumbnailRequest
            ))

    }
    /**
     * Posts the stored article so the view can open a report; does nothing before loadArticle has
     * stored one.
     */
    fun postArticleForReport() {
        articleContent?.let {
            reportIntentLiveData.postValue(it)
        }
    }

    /**
     * Clearing disposables ends the pending requests added by every method, so their callbacks
     * stop posting after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
    companion object

    /**
     * Reads the flag that admitForumPostInstruction saves through localStorageRepo.
     */
    fun isForumPostInstructionAdmitted():Boolean {
        return RepoCore.localStorageRepo.isForumPostInstructionAdmitted()
    }
    fun admitForumPostInstruction() {
        RepoCore.localStorageRepo.saveForumPostInstructionAdmission()
    }
    /**
     * The same account check loadArticle uses when deciding allowReply.
     */
    fun isAbleToReply():Boolean {
        return RepoCore.accountRepo.isAbleToReply()
    }
}
