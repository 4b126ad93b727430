/*
 * Shows a single forum post with its content, similar posts and a paged list of replies, and lets
 * the user like, share, report, edit, delete or close the post and write, like, delete or report
 * replies. onCreate builds the adapters and subscribes to ForumViewModel LiveData; onResume loads
 * the post and onCreate requests the first page of replies, and each observer redraws its part of
 * the screen. User actions call ForumViewModel methods, and changes made to the local reply list
 * are pushed back through forumArticleReplyList.postValue so that one observer redraws the list.
 * Shared fields hold the reply target, the reply-permission flag, the counters returned to the
 * caller through resultIntent and the ids for opening a notification's reply. The notification
 * reply is requested only after the post content and then the reply list have arrived.
 */
package net.telnorel.ns.view.forum

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.def.ns.R
import net.telnorel.api.ContentType
import net.telnorel.api.LikeState
import net.telnorel.api.LoginGuard
import net.telnorel.api.NameChoiceListener
import net.telnorel.api.TrackingUtil
import net.telnorel.api.TrackingUtil.TrackerForBannerLifecycleObserver.Companion.trackedBanner
import net.telnorel.api.addDivider
import net.telnorel.api.getSportType
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.Role
import net.telnorel.ns.entity.SourceType
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.DownClearFocusEditText
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.ReplyDetailDialog
import net.telnorel.ns.view.ReportActivity
import net.telnorel.ns.view.ShareOptionDialog
import net.telnorel.ns.view.article.ArticleContentAdapter
import net.telnorel.ns.view.article.CommentSortOrder
import net.telnorel.ns.view.dpToPx as dp
import net.telnorel.ns.view.isTouchInside

/**
 * Holds the current post id and screen state between LiveData callbacks. It is opened only through
 * the companion factory methods, which put every extra onCreate reads.
 */
class ForumArticlePageActivity: BaseActivity() {

    /**
     * Set in onCreate from ViewModelProviders, so every listener and observer below expects
     * onCreate to have run first.
     */
    lateinit var viewModel: ForumViewModel

    /**
     * Given to SimilarArticleAdapter. A tap on a similar post opens another instance of this
     * activity for that post.
     */
    private val otherPostListener = object : NameChoiceListener {
        override fun onNameChosen(postId: String?) {
            TrackingUtil.trackEvent("NS_InPost_Click_OtherPost", mapOf("Post _id" to postId))
            // The event is logged before the null check, so a null id is still tracked, but then
            // nothing opens.
            start(this@ForumArticlePageActivity, postId ?: return)
        }
    }
    /**
     * Given to CommentAdapter. It handles a tap on a comment, a like on a comment and the
     * per-comment menu.
     */
    private val replyActionListener = object : ForumArticleActionListener {
        override fun onCommentClick(comment: ArticleCommentContent) {
            showReplyDetail(comment)
        }

        // Flips the like on the comment whose replyID matches. The change is applied to the local
        // list first and then sent to the server. LoginGuard runs the block only for a user with a
        // complete profile.
        override fun onArticleClick(commentId: String) {
            TrackingUtil.trackEvent("NS_InPost_Click_CommentLike", mapOf("Post _id" to articleId, "Comment_id" to commentId))

            LoginGuard.runWhenProfileComplete(this@ForumArticlePageActivity) {

                // Example: a comment with isLike true and likesCount 5 becomes false and 4, and
                // false with 5 becomes true and 6. If the adapter has no list yet, nothing changes
                // here.
                replyAdapter.comments?.let { comments ->
                    comments.forEach {
                        if(it.replyID == commentId){
                            when (it.isLike) {
                                true -> {
                                    it.isLike = false
                                    it.likesCount = it.likesCount - 1
                                }
                                false -> {
                                    it.isLike = true
                                    it.likesCount = it.likesCount + 1
                                }
                            }
                        }
                    }
                    // Reposting the same list wakes the reply-list observer, which resets the
                    // adapter and footer from it.
                    viewModel.forumArticleReplyList.postValue(comments)
                }

                // The reply observer stores the LiveData's own list object in
                // replyAdapter.comments, so the flip above is already visible here before
                // postValue delivers. isLiked is the new state.
                val isLiked = viewModel.forumArticleReplyList.value!!.firstOrNull{
                    it.replyID == commentId
                }?.isLike
                // Sends the state after the flip, so like = true means the user has just liked the
                // comment.
                viewModel.updateReplyLike(replyID = commentId,
                    like = isLiked!!)
            }
        }

        // Builds and shows a popup menu for one comment. Its buttons depend on the viewer's role
        // and on whether the viewer wrote the comment.
        override fun onCommentAction(view: View, reply: ArticleCommentContent, isExpanded: Boolean) {


            try {
                TrackingUtil.trackEvent("NS_InPost_Click_CommentSetting", mapOf("Post _id" to articleId, "Comment_id" to reply.replyID))
                val inflater =
                    applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val replyView = inflater.inflate(R.layout.view_reply_option, null)
                replyView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val replyWindow = PopupWindow(replyView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                // ADMIN sees reply, report and delete. The author sees reply and delete. Everyone
                // else sees reply and report.
                if (LoginGuard.currentRole == Role.ADMIN) {
                    replyView.findViewById<Button>(R.id.bt_reply).visibility = View.VISIBLE
                    replyView.findViewById<Button>(R.id.bt_report).visibility = View.VISIBLE
                    replyView.findViewById<Button>(R.id.bt_delete).visibility = View.VISIBLE
                } else {
                    if (TokenManager.userID == reply.author.uid) {
                        replyView.findViewById<Button>(R.id.bt_reply).visibility = View.VISIBLE
                        replyView.findViewById<Button>(R.id.bt_report).visibility = View.GONE
                        replyView.findViewById<Button>(R.id.bt_delete).visibility = View.VISIBLE
                    } else {
                        replyView.findViewById<Button>(R.id.bt_reply).visibility = View.VISIBLE
                        replyView.findViewById<Button>(R.id.bt_report).visibility = View.VISIBLE
                        replyView.findViewById<Button>(R.id.bt_delete).visibility = View.GONE
                    }
                }
                replyView.findViewById<Button>(R.id.bt_reply).setOnClickListener {
                    TrackingUtil.trackEvent("NS_InPost_Click_CommentSetting_Reply", mapOf("Post _id" to articleId, "Comment_id" to reply.replyID))
                    // Guests get the login dialog. When replies are closed (commentInputOn false),
                    // the tap only dismisses the menu.
                    if(LoginGuard.isNotGuest){
                        if(commentInputOn){
                            showCommentKeyboard()
                            // With pendingReplyId set, the next send goes to postReply as a reply
                            // to this comment rather than as a new comment on the post.
                            pendingReplyId = reply.replyID
                            // The hint is filled in with the target author's nickname, so the user
                            // can see whom they are answering.
                            findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = String.format(getString(R.string.article_reply_hint), reply.author.nickName)
                        }
                    }else{
                        LoginGuard.showLoginDialog(this@ForumArticlePageActivity)
                    }
                    replyWindow.dismiss()
                }
                replyView.findViewById<Button>(R.id.bt_report).setOnClickListener {
                    TrackingUtil.trackEvent("NS_InPost_Click_CommentSetting_Report", mapOf("Post _id" to articleId, "Comment_id" to reply.replyID))
                    ReportActivity.startForReply(this@ForumArticlePageActivity, reply, SourceType.FORUM_COMMENT)
                    replyWindow.dismiss()
                }
                // The server delete is requested, and the comment is dropped from the local list
                // at once without waiting for a result.
                replyView.findViewById<Button>(R.id.bt_delete).setOnClickListener {
                    viewModel.deleteReply(id = reply.replyID)

                    val comments = replyAdapter.comments
                    comments?.remove(comments.firstOrNull { it.replyID == reply.replyID })
                    replyAdapter.notifyDataSetChanged()

                    replyWindow.dismiss()
                }

                // Both positions are in window coordinates, so index 1 of each can be compared to
                // find the space between the button and the comment bar.
                val articlePosition: IntArray = intArrayOf(0, 0)
                view.getLocationInWindow(articlePosition)

                val inputPosition: IntArray = intArrayOf(0, 0)
                findViewById<ConstraintLayout>(R.id.view_comment).getLocationInWindow(inputPosition)

                // Opens the menu above the button when the space between the button and the input
                // bar is too small. Each side subtracts the measured popup height. The
                // margin is 150 for USER and 250 for other roles, since an ADMIN menu shows three
                // buttons. Example: with a height of 300 and role USER, the left side is 450, so
                // the menu drops below only if inputTop - anchorTop exceeds 750.
                if (replyView.measuredHeight + (if(LoginGuard.currentRole === Role.USER) 150 else 250) > inputPosition[1] - replyView.measuredHeight - articlePosition[1]) {
                    // The upward shift is larger for non-USER roles to match their larger margin
                    // in the check above.
                    if(LoginGuard.currentRole === Role.USER){
                        replyWindow.showAsDropDown(view, this@ForumArticlePageActivity.dp(-125F), this@ForumArticlePageActivity.dp(-135F)) // window above button
                    }
                    else{
                        replyWindow.showAsDropDown(view, this@ForumArticlePageActivity.dp(-125F), this@ForumArticlePageActivity.dp(-185F)) // window above button
                    }
                } else {
                    // There is enough room, so the menu opens below the button, shifted 125 dp to
                    // the left.
                    replyWindow.showAsDropDown(view, this@ForumArticlePageActivity.dp(-125F), this@ForumArticlePageActivity.dp(0F))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Receives results from ReplyDetailDialog and copies them into the list on this page.
     */
    private val replyDetailListener = object : ReplyDetailDialog.StateListener{
        override fun onReplyUpdated(replyContent: ArticleCommentContent, isDeleted: Boolean) {
            // Same path as the popup's delete: a server request plus immediate local removal.
            if(isDeleted){
                //delete reply
                viewModel.deleteReply(id = replyContent.replyID)

                val comments = replyAdapter.comments
                comments?.remove(comments.firstOrNull { it.replyID == replyContent.replyID })
                replyAdapter.notifyDataSetChanged()
            }
            else {

                // Copies like state, like count, sub-replies and sub-reply total from the dialog's
                // copy into the matching list item, then reposts the list to redraw.
                replyAdapter.comments?.let { comments ->
                    comments.forEach {
                        if(it.replyID == replyContent.replyID){
                            it.isLike = replyContent.isLike
                            it.likesCount = replyContent.likesCount
                            it.replyList = replyContent.replyList
                            it.replyTotalCount = replyContent.replyTotalCount
                        }
                    }
                    viewModel.forumArticleReplyList.postValue(comments)
                }
            }
        }

        // A like inside the dialog is applied to the post, not to the reply.
        override fun onLikeClicked() {
            togglePostLike()
        }

        // A share from the dialog is tracked with the reply id instead of the post id.
        override fun onShareClicked(replyId: String) {
            trackShare(TrackingUtil.PageMode.Dialog, replyId)
        }
    }

    /**
     * Only ACTION_DOWN gets special handling. A touch inside the comment bar passes through
     * unchanged. A touch elsewhere first closes the keyboard and resets the input when replies are
     * open. Other events follow the same two steps as the framework's default dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //hide keyboard after touch outside edit item， but keep keyboard must input reply
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            if (isTouchInside(findViewById<ConstraintLayout>(R.id.view_comment), ev)) {
                return super.dispatchTouchEvent(ev)
            } else {
                if (commentInputOn) {
                    (this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(findViewById<ConstraintLayout>(R.id.view_comment).windowToken, 0)
                    // Dropping the target means the next send posts a new comment on the post.
                    pendingReplyId = ""

                    // Any draft text is discarded, and the hint returns from the reply wording to
                    // the plain comment hint.
                    findViewById<DownClearFocusEditText>(R.id.edit_comment).text?.clear()
                    findViewById<DownClearFocusEditText>(R.id.edit_comment).clearFocus()
                    findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = getString(R.string.comment_hint)
                }
                return super.dispatchTouchEvent(ev)
            }
        }
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode){
            // Request 666 returns a new comment in the "params_cache_reply" extra, which is added
            // the same way as in the forumArticleCacheComment observer.
            666 -> {
                if(data != null){
                    val replyTemp = data.extras?.getSerializable("params_cache_reply") as ArticleCommentContent

                    //the first time to reply article
                    findViewById<ConstraintLayout>(R.id.view_NoContent).visibility = View.GONE

                    // New comments go to the top of the list.
                    replyAdapter.comments?.add(0, replyTemp)

                    //only show 10 comments
                    if (!replyAdapter.comments.isNullOrEmpty() && replyAdapter.comments!!.count() > 10) {
                        // Example: 10 comments shown plus the new one makes 11, and take(10) keeps
                        // the new one and drops the last. The adapter then holds a new list
                        // object.
                        replyAdapter.comments = ArrayList(replyAdapter.comments!!.take(10))
                    }

                    // If the total has not arrived yet, null?.plus gives null and the total stays
                    // null.
                    viewModel.forumArticleReplyTotalCount.postValue(viewModel.forumArticleReplyTotalCount.value?.plus(1))
                    viewModel.forumArticleReplyList.postValue(replyAdapter.comments)

                    // Reported by onPause tracking.
                    replyAdded = true
                }
            }
            // 9526 is the request code given to ForumPostInstructionActivity by the edit action,
            // so an accepted instruction screen leads straight to the editor.
            9526 -> {
                // Before the post has loaded, an empty group is passed.
                val group = viewModel.forumArticleContent.value?.group ?: ""
                ForumPostActivity.start(this, group, articleId)
            }
        }
    }

    /**
     * Routes clicks by view id. Ids not listed here are ignored.
     */
    fun onButtonClicked(view: View) {
        when(view.id) {
            R.id.section_like -> {
                togglePostLike()
            }
            R.id.section_comment -> {
                // The y of rv_comment is relative to its parent, and the scroll view uses that
                // value as its target.
                val headerPosition =
                    findViewById<RecyclerView>(R.id.rv_comment).y
                findViewById<androidx.core.widget.NestedScrollView>(R.id.scrollView).smoothScrollTo(
                    0,
                    headerPosition.toInt()
                )
            }
            R.id.section_option -> {
                showPostOptions()
            }
            R.id.noContent_bt_reply -> showCommentKeyboard()
            R.id.bt_load_more -> loadMoreReplies()
            R.id.iv_share -> trackShare(TrackingUtil.PageMode.PAGE, articleId)
            // Sends to pendingReplyId when a comment was picked through its menu, and otherwise
            // posts a new comment on the post.
            R.id.bt_send -> postReply(articleId, pendingReplyId)
        }
    }

    /**
     * Toggles the keyboard instead of forcing it, then focuses the input so typing goes there.
     */
    private fun showCommentKeyboard() {
        (this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(0,2)

        findViewById<DownClearFocusEditText>(R.id.edit_comment).isCursorVisible = true
        findViewById<DownClearFocusEditText>(R.id.edit_comment).requestFocus()
    }

    /**
     * Sets the footer button to a loading look, then asks for the next page. The reply observer
     * gives the button back its normal look when the list arrives.
     */
    private fun loadMoreReplies() {
        //change bg_round_load_more_gray
        findViewById<View>(R.id.footer_load_more).findViewById<Button>(R.id.bt_load_more).setBackgroundResource(R.drawable.bg_round_load_more_gray)

        findViewById<View>(R.id.footer_load_more).findViewById<Button>(R.id.bt_load_more).text = getString(R.string.forum_reply_loading)
        findViewById<View>(R.id.footer_load_more).findViewById<Button>(R.id.bt_load_more).setPadding(25, 0, 25, 0)
        findViewById<View>(R.id.footer_load_more).findViewById<Button>(R.id.bt_load_more).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_reload, 0, 0, 0)

        // The offset is the number of items already shown. Example: with 10 shown, offset 10 and
        // limit 10 ask for items 11 to 20 in the current order.
        viewModel.loadArticleReplies(
            contentType = ContentType.FORUM,
            articleId = articleId,
            order = currentOrder,
            offset = replyAdapter.itemCount,
            limit = 10,
            isRefreshLoader = false
        )
    }

    /**
     * Builds the post's option menu. Only the USER role is checked directly, and every other role
     * takes the admin branch.
     */
    private fun showPostOptions() {
        try {
            val inflater =
                applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val replyView = inflater.inflate(R.layout.view_forum_option_edit, null)
            replyView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            // USER author: edit and delete. Other USER: report only. Non-USER author: edit, delete
            // and close replies. Non-USER on someone else's post: delete and close replies.
            if(LoginGuard.currentRole == Role.USER){
                if(TokenManager.userID == authorId){
                    //user(myself): edit delete
                    replyView.findViewById<Button>(R.id.bt_report).visibility = View.GONE
                    replyView.findViewById<Button>(R.id.bt_edit).visibility = View.VISIBLE
                    replyView.findViewById<Button>(R.id.bt_delete).visibility = View.VISIBLE
                    replyView.findViewById<Button>(R.id.bt_no_message).visibility = View.GONE
                }
                else{
                    //user(others): report
                    replyView.findViewById<Button>(R.id.bt_report).visibility = View.VISIBLE
                    replyView.findViewById<Button>(R.id.bt_edit).visibility = View.GONE
                    replyView.findViewById<Button>(R.id.bt_delete).visibility = View.GONE
                    replyView.findViewById<Button>(R.id.bt_no_message).visibility = View.GONE
                }
            }
            else{
                if( TokenManager.userID == authorId){
                    //admin(myself): edit delete
                    replyView.findViewById<Button>(R.id.bt_report).visibility = View.GONE
                    replyView.findViewById<Button>(R.id.bt_edit).visibility = View.VISIBLE
                    replyView.findViewById<Button>(R.id.bt_delete).visibility = View.VISIBLE
                    replyView.findViewById<Button>(R.id.bt_no_message).visibility = View.VISIBLE
                }
                else{
                    //admin(others): delete close
                    replyView.findViewById<Button>(R.id.bt_report).visibility = View.GONE
                    replyView.findViewById<Button>(R.id.bt_edit).visibility = View.GONE
                    replyView.findViewById<Button>(R.id.bt_delete).visibility = View.VISIBLE
                    replyView.findViewById<Button>(R.id.bt_no_message).visibility = View.VISIBLE
                }
            }

            val replyWindow = PopupWindow(replyView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

            replyView.findViewById<Button>(R.id.bt_report).setOnClickListener {
                TrackingUtil.trackEvent("NS_InPost_Click_PostSetting_Report", mapOf("post_id" to articleId))
                // The report screen is not opened here. ForumViewModel later emits
                // reportIntentLiveData, whose observer starts ReportActivity.
                viewModel.postArticleForReport()
                replyWindow.dismiss()
            }

            replyView.findViewById<Button>(R.id.bt_edit).setOnClickListener {
                TrackingUtil.trackEvent("NS_InPost_Click_PostSetting_Edit", mapOf("post_id" to articleId))
                replyWindow.dismiss()
                // If the posting instruction was accepted before, the editor opens at once.
                // Otherwise the instruction screen opens for result 9526, handled in
                // onActivityResult.
                if (viewModel.isForumPostInstructionAdmitted()) {
                    val group = viewModel.forumArticleContent.value?.group ?: ""
                    ForumPostActivity.start(this, group, articleId)
                } else ForumPostInstructionActivity.startForResult(this, 9526)
            }

            replyView.findViewById<Button>(R.id.bt_delete).setOnClickListener {
                TrackingUtil.trackEvent("NS_InPost_Click_PostSetting_Delete", mapOf("post_id" to articleId))
                // The delete waits for confirmation, and the dialog cannot be dismissed by tapping
                // outside.
                NsDialog.Builder(context = it.context).also { builder ->
                    builder.setMessage(R.string.forum_article_delete)
                    builder.setTitle(R.string.forum_article_delete_content)
                    builder.setPositiveButton(R.string.delete, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // After requesting the delete, the activity returns RESULT_OK with
                            // "param_delete_refresh" set and finishes without waiting for the
                            // server.
                            viewModel.deleteForumArticle(articleId)
                            dialog.dismiss()
                            setResult(RESULT_OK, resultIntent.putExtra("param_delete_refresh", true))
                            finish()
                        }
                    })
                    builder.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                    builder.setCancelable(false)
                    builder.show(supportFragmentManager, null)
                }
                replyWindow.dismiss()
            }

            //禁言
            replyView.findViewById<Button>(R.id.bt_no_message).setOnClickListener{
                TrackingUtil.trackEvent("NS_InPost_Click_PostSetting_Ban", mapOf("post_id" to articleId))
                // Asks ForumViewModel to close replies on this post. The allowReply observer then
                // disables the input.
                viewModel.closeForumArticleReply(articleId)
                replyWindow.dismiss()
            }
            // Anchored to the edit icon, shifted 110 dp left and 30 dp up.
            replyWindow.showAsDropDown(findViewById<ImageView>(R.id.iv_edit), dp(-110F), dp(-30F))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used when the activity was opened from a notification about a reply to another reply. It
     * loads the parent reply so the notificationReplyContent observer can open it in the detail
     * dialog. It is called from the content observer, which fires again after each onResume
     * reload. loading is set by the notification observers and never cleared here, so after the
     * first result no further request is made.
     */
    private fun loadNotificationParentFor(){
        if (notificationParentId.isNotEmpty() && !loading) {
            viewModel.loadReplyDetails(ContentType.FORUM, notificationParentId)
        }
    }

    /**
     * Used for a notification about a top-level reply, meaning no parent id. It is called from the
     * reply-list observer, so that reply can be moved into an already loaded list.
     */
    private fun loadNotificationReply() {
        if (notificationParentId.isEmpty() && notificationReplyId.isNotEmpty() && !loading) {
            viewModel.loadReplyDetails(ContentType.FORUM, notificationReplyId)
        }
    }

    /**
     * Does nothing until likeCount has arrived with the post. Sends the opposite of the current
     * likeStatus, and the new count and state come back through the likeCount and likeState
     * LiveData.
     */
    private fun togglePostLike() {
        if(likeCount != null){
            TrackingUtil.trackEvent("NS_InPost_Click_PostLike", mapOf("Post _id" to articleId))
            // Set before the login guard, so it is reported even if the guard stops the like.
            likeClicked = true

            LoginGuard.runWhenProfileComplete(this) {
                if(likeStatus == LikeState.LIKE){
                    viewModel.updateArticleLike(articleId, false)
                }
                else{
                    viewModel.updateArticleLike(articleId, true)
                }
            }
        }
    }

    //to post reply
    private fun postReply(cId: String, replyId: String) {
        // The whole send runs only for a user with a complete profile, and only within the hours
        // LoginGuard allows.
        LoginGuard.runWhenProfileComplete(this) {
            if (LoginGuard.isWithinOpenHours()) {
                // The whole text goes out as a single part with type 1.
                val replyContent = listOf(
                    ReplyContent(
                        content = findViewById<DownClearFocusEditText>(R.id.edit_comment).text.toString(),
                        type = 1
                    )
                )
                // Empty or whitespace-only text is not sent and the input keeps it.
                if ((findViewById<DownClearFocusEditText>(R.id.edit_comment).text.toString().isNotEmpty()) && (findViewById<DownClearFocusEditText>(R.id.edit_comment).text.toString().isNotBlank())) {
                    // A reply target sends a reply with 2, and no target sends a post comment with
                    // 1. sentReplyId lets the forumArticleCacheReply observer find the comment the
                    // new reply belongs under.
                    when(replyId.isNotBlank() && replyId.isNotEmpty()){
                        true -> {
                            sentReplyId = replyId
                            viewModel.postReply(replyId, ContentType.FORUM, replyContent, 2, null)
                        }
                        false -> {
                            viewModel.postComment(cId, ContentType.FORUM, replyContent, 1, null)
                        }
                    }

                    // The keyboard is closed from whichever view holds focus, then the input is
                    // cleared. pendingReplyId is cleared later by the forumArticleCacheReply
                    // observer.
                    val focusedView = currentFocus
                    focusedView?.let {
                        val imm: InputMethodManager =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
                    }

                    findViewById<DownClearFocusEditText>(R.id.edit_comment).clearFocus()
                    findViewById<DownClearFocusEditText>(R.id.edit_comment).text?.clear()
                }


            }
            else {
                // Outside allowed hours, a dialog explains that messages cannot be left now, and
                // the typed text stays in the input.
                NsDialog.Builder(context = this@ForumArticlePageActivity).also { builder ->
                    builder.setMessage(getString(R.string.forum_can_not_leave_message_now))
                    builder.setTitle(getString(R.string.forum_can_not_leave_message_now_content))
                    builder.setPositiveButton(getString(R.string.error_dialog_positive_button), DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                    builder.setCancelable(false)
                    builder.show(supportFragmentManager, null)
                }
            }
        }
    }

    //share action
    private fun trackShare(mode: TrackingUtil.PageMode, parameter: String) {
        // Only the tracking event differs by mode. Both modes then ask ForumViewModel for a share
        // message, which arrives through shareIntentLiveData.
        when(mode) {
            TrackingUtil.PageMode.Dialog -> {
                TrackingUtil.trackEvent("NS_InPost_Reply_Click_Share", mapOf("Comment _id " to parameter))
            }
            TrackingUtil.PageMode.PAGE -> {
                TrackingUtil.trackEvent("NS_InPost_Click_Share", mapOf("Post _id" to parameter))
            }
        }
        shareClicked = true
        viewModel.shareArticle(Glide.with(this))
    }

    //show pop up layer reply
    private fun showReplyDetail(comment: ArticleCommentContent) {
        // refreshOnResume mirrors whether replies are currently allowed.
        ReplyDetailDialog(comment, ContentType.FORUM, replyDetailListener, articleId, likeCount.toString(), likeStatus, articleCommentsCount.toString(), refreshOnResume = commentInputOn)
            .show(supportFragmentManager, null)
    }

    /**
     * Set to BY_TIME in onCreate before the spinner listener and the first load. It is changed by
     * the spinner and reused by loadMoreReplies so later pages keep the same order.
     */
    lateinit var currentOrder: CommentSortOrder
    /**
     * Comment count from the post content. It is only passed on to ReplyDetailDialog.
     */
    private var articleCommentsCount: Int? = null
    /**
     * Total reply count from forumArticleReplyTotalCount. It stays null until that arrives, and
     * while it is null the reply observer leaves the footer unchanged.
     */
    private var commentCount: Int? = null
    /**
     * Null until the first likeCount emission, which keeps togglePostLike from acting before the
     * post has loaded.
     */
    private var likeCount: Int? = null
    private var likeStatus: LikeState = LikeState.NONE
    /**
     * Collects counts and the post id for the caller. Each count observer calls setResult again
     * with this same intent.
     */
    private val resultIntent = Intent()
    /**
     * Set in onResume and read in onPause to measure time on the page.
     */
    private var enterTime: Long = 0

    /**
     * These three flags are only reported by onPause tracking.
     */
    private var replyAdded = false
    private var shareClicked = false
    private var likeClicked = false
    private var comeFromPost = false
    /**
     * Becomes true once a notification reply or its error arrives, which stops the notification
     * loads from being requested again.
     */
    private var loading = false
    private var pageName = "forum_article"
    private var enterSource: String = ""
    /**
     * Id of the comment the next send replies to. An empty value means a new comment on the post.
     */
    private var pendingReplyId = ""
    /**
     * Id of the comment last replied to. It is matched when the server's copy of the new reply
     * arrives.
     */
    private var sentReplyId = ""
    private var authorId = ""

    //from notification
    private var notificationReplyId = ""
    /**
     * The parent id of the notified reply. When it is empty, the notified reply is itself a
     * top-level comment.
     */
    private var notificationParentId = ""

    /**
     * Mirrors allowReply. It starts true, so replying is allowed until the first emission says
     * otherwise.
     */
    private var commentInputOn = true
    lateinit var articleId: String
    lateinit var contentAdapter: ArticleContentAdapter
    lateinit var similarAdapter: SimilarArticleAdapter
    lateinit var replyAdapter: CommentAdapter

    /**
     * Wires every adapter, observer and listener, then starts the first reply load. The post
     * itself is loaded in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forum_article_page)
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        // Every companion-built intent carries extras, so the !! holds when the activity is
        // started through them.
        lifecycle.addObserver(TrackingUtil.TrackerForBannerLifecycleObserver(intent.extras!!))
        enterSource = intent.getStringExtra("param_source")

        //opened right after publishing a post
        comeFromPost = intent.getBooleanExtra("param_come_from_post", false)

        title = ""

        viewModel = ViewModelProviders.of(this).get(ForumViewModel::class.java)

        // A plain start with no notification puts "" for both notification ids, so no notification
        // load happens.
        articleId = intent.getStringExtra("param_forum_article_id")

        //from notification
        notificationReplyId = intent.getStringExtra("param_forum_notification_reply_id")
        // startWithReply can put a null parent id, which is turned into "" here.
        notificationParentId = intent.getStringExtra("param_forum_notification_parent_id")?:""

        currentOrder = CommentSortOrder.BY_TIME
        contentAdapter = ArticleContentAdapter()
        similarAdapter = SimilarArticleAdapter(otherPostListener)
        replyAdapter = CommentAdapter(replyActionListener)

        findViewById<RecyclerView>(R.id.rv_content).adapter = contentAdapter
        findViewById<RecyclerView>(R.id.rv_similarArticle).adapter = similarAdapter
        findViewById<RecyclerView>(R.id.rv_comment).adapter = replyAdapter

        // Redraws the header, content and similar posts each time the post loads, then passes the
        // like values on and may start the notification parent load.
        viewModel.forumArticleContent.observe(this, Observer { response ->

            when(comeFromPost){
                // navigationMode is 1 when opened right after publishing, and 0 otherwise.
                true -> findViewById<NsToolbar>(R.id.toolbar).navigationMode = 1
                false -> findViewById<NsToolbar>(R.id.toolbar).navigationMode = 0
            }

            findViewById<TextView>(R.id.tv_title).text = response.title

            findViewById<TextView>(R.id.tv_name).text = response.author.nickName
            articleCommentsCount = response.commentsCount
            findViewById<TextView>(R.id.tv_time).text = response.getDisplayDate(relative = true, context = this)

            authorId = response.author.uid

            // The user's own posts show a formatted name in blue at full opacity, and other
            // authors show the plain name at 0.75 opacity.
            if(response.author.uid == TokenManager.userID){
                findViewById<TextView>(R.id.tv_name).text = String.format(resources.getString(R.string.forum_article_author_myself), response.author.nickName)
                findViewById<TextView>(R.id.tv_name).setTextColor(resources.getColor(R.color.audio_play_blue))
                findViewById<TextView>(R.id.tv_name).alpha = 1.0F
            }
            else{
                findViewById<TextView>(R.id.tv_name).text =  response.author.nickName
                findViewById<TextView>(R.id.tv_name).setTextColor(resources.getColor(R.color.btn_highlight_text))
                findViewById<TextView>(R.id.tv_name).alpha = 0.75F
            }

            contentAdapter.submitList(response.content)
            contentAdapter.notifyDataSetChanged()

            similarAdapter.submitList(response.similarArticles)

            // The similar-posts heading and list are hidden when the list is null or empty.
            addDivider(findViewById<RecyclerView>(R.id.rv_similarArticle))
            if(response.similarArticles.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_other).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_similarArticle).visibility = View.GONE

            }
            else {
                findViewById<TextView>(R.id.tv_other).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_similarArticle).visibility = View.VISIBLE
            }

            // Passing the like values into their own LiveData lets the like observers update the
            // bar and the result intent.
            viewModel.likeCount.postValue(response.likesCount)
            viewModel.likeState.postValue(response.isLike)

            loadNotificationParentFor()
        })

        // Puts the LiveData's list itself into the adapter and sets the footer from the total.
        // Example: a total of 25 with 10 shown leaves 15, so the blue button reads with 15. A
        // total of 25 with 25 shown and a non-empty list shows "no more". An empty list shows the
        // no-content view.
        viewModel.forumArticleReplyList.observe(this, Observer{
            // The loading section is hidden once any list arrives.
            findViewById<ConstraintLayout>(R.id.section_loading).visibility = View.GONE

            replyAdapter.comments = it as ArrayList<ArticleCommentContent>
            replyAdapter.notifyDataSetChanged()

            //handle notification
            if(!loading) { loadNotificationReply() }

            if (commentCount != null) {

                val noMoreComment = commentCount!! - it.size
                if(noMoreComment > 0){
                    //load more
                    findViewById<View>(R.id.footer_load_more).findViewById<Button>(R.id.bt_load_more).setBackgroundResource(R.drawable.bg_round_load_more_blue)
                    findViewById<View>(R.id.footer_load_more).findViewById<Button>(R.id.bt_load_more).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    findViewById<View>(R.id.footer_load_more).findViewById<Button>(R.id.bt_load_more).setPadding(0, 0, 0, 0)
                    findViewById<View>(R.id.footer_load_more).findViewById<View>(R.id.no_more).visibility = View.GONE
                    findViewById<View>(R.id.footer_load_more).findViewById<ConstraintLayout>(R.id.load_more).visibility = View.VISIBLE

                    findViewById<View>(R.id.footer_load_more).findViewById<Button>(R.id.bt_load_more).text = String.format(getString(R.string.forum_reply_load_more), commentCount!! - it.size)
                }
                else if(it.isEmpty() == true){
                    //no reply
                    findViewById<ConstraintLayout>(R.id.view_NoContent).visibility = View.VISIBLE
                    findViewById<View>(R.id.footer_load_more).findViewById<ConstraintLayout>(R.id.load_more).visibility = View.GONE
                    findViewById<View>(R.id.footer_load_more).findViewById<View>(R.id.no_more).visibility = View.GONE //no more
                }
                else{
                    //show reply
                    findViewById<ConstraintLayout>(R.id.view_NoContent).visibility = View.GONE
                    findViewById<View>(R.id.footer_load_more).findViewById<ConstraintLayout>(R.id.load_more).visibility = View.GONE
                    findViewById<View>(R.id.footer_load_more).findViewById<View>(R.id.no_more).visibility = View.VISIBLE //no more
                }
            }


        })

        // Logs on both gaining and losing focus, because the focus flag is not checked.
        findViewById<DownClearFocusEditText>(R.id.edit_comment).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, p1: Boolean) {
                TrackingUtil.trackEvent("NS_InPost_Input_CommentText", mapOf("Post _id" to articleId))
            }
        })

        // Any IME action, not only send, posts the text to the current target.
        findViewById<DownClearFocusEditText>(R.id.edit_comment).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                postReply(articleId, pendingReplyId)
                return true
            }
        })

        // Updates the comment counter and refreshes the result so the caller gets the new count
        // with the current like count.
        viewModel.forumArticleReplyTotalCount.observe(this, Observer {
            commentCount = it
            findViewById<TextView>(R.id.tv_numComments).text = "${it}"

            resultIntent.putExtra("param_comment_count_cache", it)
                .putExtra("param_forum_article_id", articleId)
                .putExtra("param_like_count_cache", likeCount)
            setResult(Activity.RESULT_OK, resultIntent)
        })
        // Same as the total observer, but it copies the current total count next to the new like
        // count.
        viewModel.likeCount.observe(this, Observer {
            likeCount = it

            resultIntent.putExtra("param_like_count_cache", it)
                .putExtra("param_forum_article_id", articleId)
                .putExtra("param_comment_count_cache", viewModel.forumArticleReplyTotalCount.value)
            setResult(Activity.RESULT_OK, resultIntent)

            findViewById<TextView>(R.id.tv_numLike).text = "${likeCount}"
        })

        // Only LIKE uses the active icon and title colour. Any other state shows the grey look.
        viewModel.likeState.observe(this, Observer {
            likeStatus = it

            if(likeStatus ===LikeState.LIKE){
                findViewById<ConstraintLayout>(R.id.section_like).findViewById<ImageView>(R.id.iv_like).setImageDrawable(resources.getDrawable(R.drawable.ic_like_active_small))
                findViewById<TextView>(R.id.tv_numLike).setTextColor(getColor(R.color.titleText))
            }
            else{
                findViewById<ConstraintLayout>(R.id.section_like).findViewById<ImageView>(R.id.iv_like).setImageDrawable(resources.getDrawable(R.drawable.ic_like_small))
                findViewById<TextView>(R.id.tv_numLike).setTextColor(getColor(R.color.forum_comment_like_gray))
            }
        })

        //观察是否评论异常
        viewModel.fetchForumArticleReplyError.observe(this, Observer {
            if(it){
                findViewById<ConstraintLayout>(R.id.view_NoContent).visibility = View.VISIBLE
                findViewById<View>(R.id.footer_load_more).visibility = View.GONE
            }
            else{
                findViewById<ConstraintLayout>(R.id.view_NoContent).visibility = View.GONE
                findViewById<View>(R.id.footer_load_more).visibility = View.VISIBLE
            }
        })

        //观察是否异常
        viewModel.fetchForumArticleError.observe(this, Observer {
            if(it){
                findViewById<FrameLayout>(R.id.section_option).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.view_comment).visibility = View.GONE
                findViewById<TextView>(R.id.view_NoData).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.forumArticleContent).visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.section_like).isEnabled = false
                findViewById<Button>(R.id.bt_send).isEnabled = false
            }
            else{
                findViewById<ConstraintLayout>(R.id.view_comment).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.section_option).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.forumArticleContent).visibility = View.VISIBLE
                findViewById<TextView>(R.id.view_NoData).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.section_like).isEnabled = true
                findViewById<Button>(R.id.bt_send).isEnabled = true
            }
        })
        viewModel.shareIntentLiveData.observe(this, Observer<ShareOptionDialog.ShareMessage> {
            // The string comparison is always true, so the choice rests only on
            // ShareOptionDialog.isSupported(it). Unsupported messages fall back to the system text
            // chooser.
            if(ShareOptionDialog.isSupported(it) && "china" == "china")  {
                ShareOptionDialog(it, this).show(supportFragmentManager, null)
            } else {
                // Each of the three message types gives its own title and link. Any other subtype
                // throws NoWhenBranchMatchedException.
                var title: String?
                var link: String?
                if (it is ShareOptionDialog.ShareMessage.TextMessage) {
                    title = it.title
                    link = it.link
                } else if (it is ShareOptionDialog.ShareMessage.ImgMessage) {
                    title = it.title
                    link = it.link

                } else if (it is ShareOptionDialog.ShareMessage.WebpageMessage) {
                    title = it.title
                    link = it.link
                } else {
                    throw NoWhenBranchMatchedException()
                }
                // The share text is built from a resource template with the title and the link.
                val shareText = getString(R.string.share_article_content, title, link)


                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.item_share)
                    )
                )
            }
        })

        // Closing replies disables both reply buttons and the input, shows the closed tip and
        // switches the hint. replyAdapter.expanded follows the same flag.
        viewModel.allowReply.observe(this, Observer {
            this.commentInputOn = it
            findViewById<Button>(R.id.bt_send).isEnabled = it
            findViewById<Button>(R.id.noContent_bt_reply).isEnabled = it
            replyAdapter.expanded = it

            if(it == true) {
                //show message
                findViewById<TextView>(R.id.tv_no_message_tips).visibility = View.GONE
                findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = getString(R.string.comment_hint)
                findViewById<DownClearFocusEditText>(R.id.edit_comment).isEnabled = true
            }
            else{
                //not show message
                findViewById<TextView>(R.id.tv_no_message_tips).visibility = View.VISIBLE
                findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = getString(R.string.forum_article_can_not_reply)
                findViewById<DownClearFocusEditText>(R.id.edit_comment).isEnabled = false
            }
            replyAdapter.notifyDataSetChanged()

        })

        //在指定评论后回复评论
        viewModel.forumArticleCacheReply.observe(this, Observer { newReply ->


            replyAdapter.comments?.let { comments ->
                comments.forEach {
                    // Only the comment matching sentReplyId gets the new reply at the top of its
                    // sub-list. Example: a replyTotalCount of 3 becomes 4, and null becomes 1.
                    if(it.replyID == sentReplyId){
                        var subReplyList = it.replyList
                        subReplyList.add(0, newReply)
                        it.replyList = subReplyList
                        if (it.replyTotalCount == null) {
                            it.replyTotalCount = 1
                        }
                        else {
                            it.replyTotalCount = it.replyTotalCount?.plus(1)
                        }
                    }
                }
                // Reposting redraws the list with the new sub-reply.
                viewModel.forumArticleReplyList.postValue(comments)
            }


            // After a reply is accepted, the input goes back to posting on the post itself.
            // sentReplyId is left as it was.
            pendingReplyId = ""
            findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = getString(R.string.comment_hint)
        })

        // The server's copy of a new post comment. It takes the same steps as request 666 in
        // onActivityResult: hide the no-content view, insert at the top, trim to 10, raise the
        // total and repost.
        viewModel.forumArticleCacheComment.observe(this, Observer {
            TrackingUtil.trackEvent("NS_InPost_Click_Submit", mapOf("Post _id" to articleId, "Comment_id" to it.replyID))

            findViewById<ConstraintLayout>(R.id.view_NoContent).visibility = View.GONE

            replyAdapter.comments?.add(0, it)
            //only show 10 comments
            if (!replyAdapter.comments.isNullOrEmpty() && replyAdapter.comments!!.count() > 10) {
                replyAdapter.comments = ArrayList(replyAdapter.comments!!.take(10))
            }

            viewModel.forumArticleReplyTotalCount.postValue(viewModel.forumArticleReplyTotalCount.value?.plus(1))
            viewModel.forumArticleReplyList.postValue(replyAdapter.comments)
            replyAdded = true
        })

        // Reached after postArticleForReport in the post menu.
        viewModel.reportIntentLiveData.observe(this, Observer {
            ReportActivity.startForArticle(this, it, SourceType.FORUM_ARTICLE)
        })

        // Position 0 of the sort spinner maps to BY_TIME, and any other position maps to BY_TOP.
        val spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.comment_type, R.layout.view_spinner_large)
        spinnerAdapter.setDropDownViewResource(R.layout.view_spinner_item)
        findViewById<Spinner>(R.id.spinner_replyType).adapter = spinnerAdapter
        findViewById<Spinner>(R.id.spinner_replyType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                val order = if (p2 == 0) CommentSortOrder.BY_TIME else CommentSortOrder.BY_TOP
                if(p2 == 0){
                    TrackingUtil.trackEvent("NS_InPost_Click_CommentFilter_Time", mapOf("Post _id" to articleId))

                }
                else{
                    TrackingUtil.trackEvent("NS_InPost_Click_CommentFilter_Hot", mapOf("Post _id" to articleId))
                }
                // A reload from offset 0 happens only when the order actually changes. If the
                // spinner reports its starting position 0, the order already matches BY_TIME, so
                // only the event is logged.
                if (currentOrder != order) {
                    currentOrder = order
                    viewModel.loadArticleReplies(
                        contentType = ContentType.FORUM,
                        articleId = articleId,
                        order = currentOrder,
                        offset = 0,
                        limit = 10,
                        isRefreshLoader = true
                    )
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

        //初始化
        viewModel.loadArticleReplies(
            contentType = ContentType.FORUM,
            articleId = articleId,
            order = currentOrder,
            offset = 0,
            limit = 10,
            isRefreshLoader = true
        )

        //键盘控制
        var isKeyboardShowing = false //键盘是否显示的标志
        // A global layout listener detects the keyboard by comparing the visible frame with the
        // root height. Example: a root of 2000 px with a visible bottom at 1200 gives 800, which
        // is above 300, so the keyboard counts as shown. isKeyboardShowing makes each switch
        // happen once per change.
        val rootView = window.decorView.rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight: Int = rootView.height
            val keypadHeight = screenHeight - r.bottom.toDouble()
            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                if (!isKeyboardShowing) { // 键盘打开显示关闭的控件
                    isKeyboardShowing = true
                    // While the keyboard is open, the send button replaces the share, comment and
                    // like controls.
                    findViewById<Button>(R.id.bt_send).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.iv_share).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.section_comment).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_numComments).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.section_like).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_numLike).visibility = View.GONE

                }
            } else {
                if (isKeyboardShowing) { // 键盘关闭显示关闭的控件
                    isKeyboardShowing = false
                    findViewById<Button>(R.id.bt_send).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.iv_share).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.section_comment).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_numComments).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.section_like).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_numLike).visibility = View.VISIBLE
                    // Closing the keyboard also discards any draft.
                    findViewById<DownClearFocusEditText>(R.id.edit_comment).text?.clear()

                }
            }
        })

        //reply loaded for a notification
        viewModel.notificationReplyContent.observe(this, Observer { item ->
            loading = true
            // Handles a notification reply once it arrives. A top-level reply is moved to the top
            // of the list, and a reply under a parent opens in the detail dialog. loading is set
            // first so the notification loads are not requested again.
            if (notificationParentId.isEmpty()) {
                //move the reply to the top of the list and scroll to it
                val list = viewModel.forumArticleReplyList.value as java.util.ArrayList<ArticleCommentContent>
                list.remove(list.firstOrNull { it.replyID == item.replyID })
                list.add(0, item)
                viewModel.forumArticleReplyList.postValue(list)
                // Posting the scroll lets it run after layout, aiming at the top of the comment
                // list plus the first row's y.
                findViewById<NestedScrollView>(R.id.scrollView).post {
                    findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(
                        0,
                        (findViewById<RecyclerView>(R.id.rv_comment).top +
                                if (findViewById<RecyclerView>(R.id.rv_comment).childCount > 0) findViewById<RecyclerView>(R.id.rv_comment).getChildAt(0).y else 0F).toInt()
                    )
                }
                return@Observer
            }
            // Only reached with a parent id. That load starts from the content observer, so
            // forumArticleContent has a value for the !!. The dialog gets the notified reply id as
            // notificationTaskReplyId.
            ReplyDetailDialog(item, ContentType.FORUM, replyDetailListener, articleId, likeCount.toString(), likeStatus, articleCommentsCount.toString(),
                refreshOnResume = viewModel.forumArticleContent.value!!.allowReply, notificationTaskReplyId = notificationReplyId)
                .show(supportFragmentManager, null)
        })

        // An error also sets loading, so the load is not retried. When the flag is true, a dialog
        // says the message was deleted.
        viewModel.fetchNotificationReplyContentError.observe(this, Observer {
            loading = true
            if (it) {
                NsDialog.Builder(context = this).also { builder ->
                    builder.setMessage(getString(R.string.message_has_been_deleted))
                    builder.setNegativeButton(R.string.error_dialog_positive_button, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                    builder.show(supportFragmentManager, null)
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button acts like the back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Time spent is the time since the last onResume. Example: resume at 1000 ms and pause at
     * 61000 ms gives 60000 ms. The summary is logged only when the ViewModel has article content,
     * while the exit event is logged every time.
     */
    override fun onPause() {
        super.onPause()
        var timeSpent = System.currentTimeMillis() - enterTime
        viewModel.articleContent?.run {
            TrackingUtil.trackPostPage(articleID, timeSpent, enterSource, replyAdded, shareClicked, likeClicked)
        }

        //加帖子停留时长埋点
        TrackingUtil.trackEvent("NS_Forum_InPost_Pageview_ExitTime", mapOf("Post _id" to articleId))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Reloads the post on every resume, so returning from the editor shows updated content and the
     * content observer runs again.
     */
    override fun onResume() {
        super.onResume()
        TrackingUtil.trackEvent("NS_Forum_InPost_Pageview_EnterTime", mapOf("Post _id" to articleId))
        viewModel.loadArticle(articleId)
        enterTime = System.currentTimeMillis()
    }

    override fun getPageName() = pageName

    /**
     * Each entry point builds its intent through createIntent, so all the extras onCreate reads
     * are present.
     */
    companion object {
        fun start(context: Context, articleId: String, comeFromPost: Boolean = false) {
            context.startActivity(createIntent(context, articleId, comeFromPost))
        }

        //from notification
        fun startWithReply(context: Context, articleId: String, replyId: String, parentReplyId: String?) {
            context.startActivity(createIntent(context, articleId, false, replyId, parentReplyId))
        }

        fun startById(context: Context, articleID: String) {
            context.startActivity(createIntent(context, articleID, false))
        }

        /**
         * The plain intent goes through trackedBanner with the banner entry, its index and the
         * sport type, for the banner lifecycle tracker used in onCreate.
         */
        fun startFromBanner(activity: Activity, articleID: String, bannerEntry: BannerEntry, bannerIndex: Int) {
            activity.startActivity(createIntent(activity, articleID, false).trackedBanner(
                bannerEntry, bannerIndex, getSportType(activity)
            ))
        }

        /**
         * The fragment must be attached, because its context is read with !!. enterFrom becomes
         * the param_source extra.
         */
        fun startForResult(activity: Fragment, articleId: String, enterFrom: String,  requestCode: Int) {
            activity.startActivityForResult(createIntent(activity.context!!, articleId, false, enterFrom = enterFrom), requestCode)
        }

        /**
         * Puts each extra onCreate reads. The defaults leave the notification ids and the source
         * empty, so a plain open does no notification handling.
         */
        fun createIntent(
            context: Context,
            articleId: String,
            comeFromPost: Boolean,
            replyId: String = "",
            notificationParentId: String? = "",
            enterFrom: String = ""
        ): Intent
                = Intent(context, ForumArticlePageActivity::class.java)
            .putExtra("param_forum_article_id", articleId)
            .putExtra("param_source", enterFrom)
            .putExtra("param_forum_notification_reply_id", replyId)
            .putExtra("param_forum_notification_parent_id", notificationParentId)
            .putExtra("param_come_from_post", comeFromPost)
    }
}
