/*
 * Hosts the abuse report screen. The companion helpers put a source id, a source type and an
 * optional image URL into intent extras, using ReportFragment's argument keys. On first creation,
 * onCreate reads these extras back and places a ReportFragment built from them into the container.
 * The toolbar's home button acts as back.
 */
package net.telnorel.ns.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_report.*
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.CommentData
import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.ns.entity.SourceType

class ReportActivity : BaseActivity() {
    override fun getPageName(): String = "report_abuse"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        setSupportActionBar(toolbar.toolbarDelegate)
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, so replacing it here would swap in a fresh instance.
        if (savedInstanceState == null) {
            val intent = intent
            // The image extra may be absent and then stays null; the id and type extras must be
            // present, or the !! and the cast throw.
            val imageUrl = intent.extras!!.getString(ReportFragment.PARAM_IMAGE)
            val articleId = intent.extras!!.getString(ReportFragment.PARAM_SOURCE_ID)!!
            val type = intent.extras!!.getSerializable(ReportFragment.PARAM_SOURCE_TYPE) as SourceType

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, ReportFragment.newInstance(articleId, type, imageUrl))
                .commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * The extras reuse ReportFragment's PARAM_* keys, so the same names carry each value from
         * the intent to the fragment's arguments.
         */
        fun createIntent(context: Context, sourceId: String, sourceType: SourceType, imageUrl: String?): Intent {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra(ReportFragment.PARAM_SOURCE_ID, sourceId)
            intent.putExtra(ReportFragment.PARAM_SOURCE_TYPE, sourceType)
            intent.putExtra(ReportFragment.PARAM_IMAGE, imageUrl)
            return intent
        }

        fun startReport(context: Context, sourceId: String, sourceType: SourceType, imageUrl: String? = null) {
            context.startActivity(createIntent(context, sourceId, sourceType, imageUrl))
        }

        /**
         * This helper, like the reply and article helpers, reports by id alone: imageUrl falls to
         * startReport's null default.
         */
        fun startForComment(context: Context, comment: CommentData, sourceType: SourceType) {
            startReport(context, comment.commentID, sourceType)
        }

        fun startForReply(context: Context, reply: ArticleCommentContent, sourceType: SourceType) {
            startReport(context, reply.replyID, sourceType)
        }

        fun startForArticle(context: Context, it: ForumArticleContent, sourceType: SourceType) {
            startReport(context, it.articleID, sourceType)
        }
    }
}
