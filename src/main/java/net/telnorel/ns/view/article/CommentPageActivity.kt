/*
 * Shows a single comment with its replies and lets the user like it, while building a result
 * intent that carries the cached like state, like count and reply count for the caller. onCreate
 * reads the comment from the intent, binds the header views, seeds resultIntent, and observes the
 * view model's commentList and likeCount LiveData. It then requests the first page of replies.
 * Later pages load as the list scrolls, using the adapter's item count as the offset. Each
 * LiveData emission refreshes the views and overwrites the matching extras in resultIntent.
 */
package net.telnorel.ns.view.article

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import kotlinx.android.synthetic.main.activity_comment_page.*
import net.telnorel.def.ns.R
import net.telnorel.api.LoginGuard
import net.telnorel.ns.entity.ArticleOrderType
import net.telnorel.ns.entity.CommentData
import net.telnorel.ns.entity.SourceType
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.ReportActivity
import net.telnorel.ns.view.autoLoadMore
import net.telnorel.api.GlideOptionUser

class CommentPageActivity: BaseActivity(){
    companion object {}

    override fun getPageName(): String = pageTitle
    private val pageTitle = ""

    private var source = -1
    /**
     * Collects the latest like and reply values over the activity's lifetime. This class hands it
     * back only on the toolbar home path.
     */
    private val resultIntent = Intent()

    /**
     * Any view id other than iv_like is ignored.
     */
    fun onButtonClicked(v: View) {
        when(v.id) {
            R.id.iv_like -> toggleLike()
        }
    }

    lateinit var viewModel: ArticleViewModel
    lateinit var commentData: CommentData
    lateinit var commentAdapter: CommentAdapter
    private val commentListener = object: CommentListener {
        override fun onLikeClick(commentID: String) {
            LoginGuard.runWhenProfileComplete(this@CommentPageActivity) { }
        }

        override fun onReplyClick(commentData: CommentData) {

        }

        override fun onReportClick(commentData: CommentData) {
            ReportActivity.startForComment(this@CommentPageActivity, commentData, SourceType.NEWS_COMMENT_REPLY)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_page)
        setSupportActionBar(toolbar.toolbarDelegate)
        viewModel = ViewModelProviders.of(this).get(ArticleViewModel::class.java)
        // A missing extra makes this cast throw, so callers must pass the comment under this key.
        commentData = intent.getParcelableExtra("params_comment_data") as CommentData
        source = intent.getIntExtra("param_source", -1)
        when(source) {
            ArticleOrderType.TOPICS.value, ArticleOrderType.HOT.value, ArticleOrderType.LIKE.value -> Unit
            else -> ArticleOrderType.LATEST.value
        }
        bindViews()
        // Seeded up front so that pressing home before any update still returns the id and the
        // original like state.
        resultIntent.putExtra("param_source_id", commentData.commentID)
                .putExtra("param_islike_cache", commentData.iLike)
                .putExtra("param_like_count_cache", commentData.numLikes)
        // An empty list shows the placeholder, and tv_numCReply keeps its previous text because
        // the count label is updated only for a non-empty list.
        viewModel.commentList.observe(this, Observer {
            if(it.isEmpty()) {
                view_NoContent.visibility = View.VISIBLE
                rv_replyList.visibility = View.GONE

            }
            else{
                view_NoContent.visibility = View.GONE
                rv_replyList.visibility = View.VISIBLE
                tv_numCReply.text = it.size.toString()
            }
            // Each reply becomes a CommentData whose parent id is this comment's id and whose text
            // is the first content block.
            commentAdapter.submitList(it.map { reply ->
                CommentData(reply.replyID, reply.author.uid, reply.author.nickName, reply.author.avatar_url, reply.createTime,
                    reply.likesCount, reply.commentsCount, commentData.commentID, reply.isLike, reply.content.first().content)
            })
            // The cached reply count is the size of the whole emitted list, not of the last page.
            resultIntent.putExtra("param_comment_count_cache", it.size)
        })
        // commentData.iLike was already flipped by toggleLike, so the flag stored here pairs the
        // new count with the new state.
        viewModel.likeCount.observe(this, Observer {
            commentData.numLikes = it
            resultIntent.putExtra("param_like_count_cache", it)
                    .putExtra("param_islike_cache", commentData.iLike)
            // A zero count shows an empty label, so 0 gives "" and 3 gives "3".
            tv_numCLike.text = if(commentData.numLikes == 0) "" else commentData.numLikes.toString()
            if(commentData.iLike)
                iv_like.setImageResource(R.drawable.ic_like_active)
            else
                iv_like.setImageResource(R.drawable.ic_like)
        })
        LoginGuard.guardWidget(this, edit_comment)
        // Returning true from the listener stops the keyboard's action key from triggering any
        // default handling in the comment box.
        edit_comment.setOnEditorActionListener(ConsumeEditorActionListener)
        // The first page starts at offset 0.
        viewModel.loadReplies(commentData.commentID, 0)
    }

    private fun bindViews() {
        tv_userName.text = commentData.userName
        tv_commentContent.text = commentData.content
        tv_commentDate.text = commentData.getDisplayDate(this)
        tv_numCLike.text = if(commentData.numLikes == 0) "" else commentData.numLikes.toString()
        tv_numCReply.text = if(commentData.numReply == 0) "" else commentData.numReply.toString()
        Glide.with(this).load(commentData.userIconURL).apply(RequestOptions.circleCropTransform()).apply(GlideOptionUser).into(iv_avatar)
        if(commentData.iLike)
            iv_like.setImageResource(R.drawable.ic_like_active)
        else
            iv_like.setImageResource(R.drawable.ic_like)
        commentAdapter = CommentAdapter(commentListener, false)
        rv_replyList.adapter = commentAdapter
        // The list pages only while no load is running, and the offset is the current item count.
        // For example, after 20 replies the next request uses offset 20.
        rv_replyList.autoLoadMore(enabledCondition = { !viewModel.isLoading }, loadMoreAction = { viewModel.loadReplies(commentData.commentID, commentAdapter.itemCount) })
    }

    private fun toggleLike() {
        LoginGuard.runWhenProfileComplete(this) {
            // The flag flips before the request; the icon only changes when likeCount emits.
            commentData.iLike = !commentData.iLike
            // likeArticle receives the already-flipped flag, that is, the desired new state.
            viewModel.likeArticle(commentData.commentID, commentData.iLike)
        }
    }


    /**
     * The home item sets RESULT_OK with resultIntent before going back, and every other item falls
     * through to the superclass.
     */
    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        VdsAgent.onOptionsItemSelected(this, item)
        val handled = when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_OK, resultIntent)
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
        // The handled flag is reported to VdsAgent before it is returned.
        VdsAgent.handleClickResult(handled)
        return handled
    }

}
