/*
 * Lets the user write a reply to a forum article, optionally quoting an earlier reply, and hands
 * it to ForumReplyViewModel for posting. onCreate reads the article id, quote id and source from
 * the launching intent and starts the profile load. When a quote id is present, it also fetches
 * that reply to fill the quote section. LiveData observers fill in the user's avatar and name and
 * the quoted reply, and they finish the activity with the cached reply as its result once the view
 * model publishes one. Submission picks its target by whether the quote is still shown, and each
 * onPause sends a tracking event summarising the attempt.
 */
package net.telnorel.ns.view.forum

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import net.telnorel.def.ns.R
import net.telnorel.api.ContentType
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.section.NsExpandTextView
import net.telnorel.api.GlideOptionUser

class ForumReplyActivity : BaseActivity() {

    companion object {}

    /**
     * Required: onCreate throws IllegalArgumentException when the params_reply_article_id extra is
     * missing or empty.
     */
    lateinit var articleId: String
    private var quoteId: String? = null
    /**
     * Becomes true once the quote section is hidden, either because no quote id was given or
     * because the user closed it. submitReply then replies to the article instead of the quoted
     * reply.
     */
    private var hasNoQuote = false
    /**
     * Filled from params_source, or -1 when that extra is absent. onPause maps 1 to newest, 0 to
     * hot and anything else to other.
     */
    private var source: Int? = -1

    lateinit var viewModel: ForumReplyViewModel

    private var submitted = false

    private var pageName = "forum_reply"
    override fun getPageName(): String = pageName

    private fun hideQuote() {
        findViewById<RelativeLayout>(R.id.section_quote).visibility = View.GONE
        hasNoQuote = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forum_reply)
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        title = getString(R.string.forum_reply_article)
        viewModel = ViewModelProviders.of(this).get(ForumReplyViewModel::class.java)
        viewModel.loadUserProfile()
        val articleStr = intent.getStringExtra("params_reply_article_id")
        if (articleStr.isNullOrEmpty()) {
            throw IllegalArgumentException("ArticleID must not be null")
        }
        articleId = articleStr
        // A missing quote id becomes an empty string, so quoteId is non-null after this line and
        // the empty check below alone decides the quote branch.
        quoteId = intent.getStringExtra("params_reply_quote_id") ?: ""
        source = intent.getIntExtra("params_source", -1)
        if (quoteId.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.section_quote).visibility = View.GONE
            hasNoQuote = true
        } else {
            viewModel.fetchReplyDetailList(ContentType.FORUM, quoteId!!)
        }
        viewModel.userProfileLiveData.observe(this,
            Observer<UserProfileData> {
                Glide.with(this).load(it.avatarURL)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(GlideOptionUser)
                    .into(findViewById<ImageView>(R.id.iv_user))
                findViewById<TextView>(R.id.tv_name).text = it.nickname
            }
        )
        // Only the first reply in the list is shown as the quote. The list must be non-empty and
        // its first entry must have at least one content item, because first() throws otherwise.
        viewModel.forumArticleReplyList.observe(this, Observer<List<ArticleCommentContent>> { list ->
            findViewById<TextView>(R.id.tv_quote_user).text = list.first().author.nickName
            findViewById<NsExpandTextView>(R.id.tv_quote_content).setContent(list.first().content.first().content, false)
            findViewById<TextView>(R.id.tv_quote_time).text = list.first().getDisplayDate(true, this@ForumReplyActivity)
        })
        // Raises the close button above its siblings in the parent's drawing order, so overlapping
        // views do not cover it.
        findViewById<ImageButton>(R.id.iv_close).bringToFront()
        // Any non-null cached reply from the view model is returned serialized under
        // params_cache_reply with RESULT_OK, and the activity then closes.
        viewModel.forumArticleCacheReply.observe(this,
            Observer<ArticleCommentContent> { content ->
                if (content != null) {
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putSerializable("params_cache_reply", content)
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Dispatches clicks by view id and ignores any other id. iv_close hides the quote, which also
     * makes the next submission a direct reply to the article, and tv_post submits.
     */
    fun onButtonClicked(v: View) {
        when (v.id) {
            R.id.iv_close -> hideQuote()
            R.id.tv_post -> submitReply()
        }
    }

    /**
     * submitted is set only when non-blank text is handed to the view model for posting.
     */
    private fun submitReply() {
        val replyContent = listOf(ReplyContent(findViewById<EditText>(R.id.et_reply).text.toString(), 1))
        if (findViewById<EditText>(R.id.et_reply).text.toString().isNotEmpty() &&
            findViewById<EditText>(R.id.et_reply).text.toString().isNotBlank()
        ) {
            submitted = true
            // With no quote, the reply targets articleId with type 1; otherwise it targets quoteId
            // with type 2. Text made only of spaces fails isNotBlank, so nothing is posted and
            // submitted stays false.
            if (hasNoQuote) viewModel.postReply(articleId, ContentType.FORUM, replyContent, 1, null) else viewModel.postReply(
                quoteId!!,
                ContentType.FORUM,
                replyContent,
                2,
                null
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including when the activity finishes after posting. author_id
        // becomes the string "null" when no quoted reply has loaded. submit_success reports the
        // submitted flag, not a server response.
        val properties = mapOf(
            "post_id" to articleId,
            "reply_id" to (quoteId ?: "0"),
            "author_id" to viewModel.forumArticleReplyList.value?.first()?.author?.uid.toString(),
            "source" to when (source) {
                1 -> "newest"
                0 -> "hot"
                else -> "other"
            },
            "submit_success" to submitted.toString(),
        )
        TrackingUtil.trackEvent("post_comment_submit", properties)
    }
}
