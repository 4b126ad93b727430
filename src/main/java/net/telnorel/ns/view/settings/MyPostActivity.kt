/*
 * Shows a paged list of the forum articles returned by `ForumViewModel.loadMyPosts`, with an
 * empty-state view and a total-count hint. `onCreate` builds a `ForumArticleAdapter`, wraps it in
 * `MyPostLoadMoreAdapter` and registers a `MyPostDataObserver`, so changes in the inner adapter
 * reach the `RecyclerView`, which only holds the wrapper. Each emission of `forumArticleList`
 * replaces the list, clears the footers, then shows either the empty view or the list with the
 * hint and one footer. The go-to-forum button ends the screen with `RESULT_OK`, which the caller
 * of `start` receives with its request code.
 */
package net.telnorel.ns.view.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_my_post.*
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.autoLoadMore
import net.telnorel.ns.view.forum.ForumArticleAdapter
import net.telnorel.ns.view.forum.ForumArticlePageActivity
import net.telnorel.ns.view.forum.ForumViewModel

class MyPostActivity : BaseActivity() {

    /**
     * Returned by `getPageName`.
     */
    private var screenName = "my_forum_post"
    override fun getPageName(): String {
        return screenName
    }

    companion object {
        /**
         * Uses `startActivityForResult` so the calling activity learns, through `requestCode`,
         * when this screen finished via the forum button.
         */
        fun start(context: Activity, requestCode: Int) {
            context.startActivityForResult(createIntent(context), requestCode)
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, MyPostActivity::class.java)
        }
    }


    lateinit var viewModel: ForumViewModel

    lateinit var adapter: ForumArticleAdapter

    lateinit var noMoreFooterView: View


    /**
     * Only `bt_go_forum` is handled; clicks from any other view id do nothing.
     */
    fun onButtonClicked(v: View) {
        if (v.id == R.id.bt_go_forum) {
            TrackingUtil.trackEvent("NS_Personal_Click_MyPost_GotoForum")
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_post)
        setSupportActionBar(findViewById<NsToolbar>(net.telnorel.api.R.id.toolbar).toolbarDelegate)


        viewModel = ViewModelProviders.of(this).get(ForumViewModel::class.java)


        adapter = ForumArticleAdapter(articleClickListener,true)
        // Inflated once against the list as parent without attaching, so it gets list layout
        // params; the same view is removed and re-added on every emission.
        noMoreFooterView = layoutInflater.inflate(R.layout.view_list_footer, rv_forum_article, false)
        val loadMoreAdapter = MyPostLoadMoreAdapter(adapter)
        // Without this relay, `submitList` updates in the inner adapter would never refresh the
        // `RecyclerView`, which is bound to the wrapper.
        adapter.registerAdapterDataObserver(MyPostDataObserver(loadMoreAdapter))
        rv_forum_article.adapter = loadMoreAdapter
        // Loading more is blocked while `viewModel.fetching` is true; the same `loadMyPosts(0)`
        // call as the first load is used.
        rv_forum_article.autoLoadMore(enabledCondition = { !viewModel.fetching }, loadMoreAction = {viewModel.loadMyPosts(0)})

        // The result arrives through the `forumArticleList` observer below.
        viewModel.loadMyPosts(0)



        viewModel.forumArticleList.observe(this, Observer { entry ->
            adapter.submitList(entry.list)
            // Cleared before the branch so repeated emissions never stack a second footer.
            loadMoreAdapter.clearFooters()
            // A null or empty list hides both the hint and the list and shows only the no-content
            // view.
            if (entry.list.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_hint).visibility= View.GONE
                rv_forum_article.visibility = View.GONE
                view_no_content.visibility = View.VISIBLE
            }else{
                view_no_content.visibility = View.GONE
                rv_forum_article.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility= View.VISIBLE
                // The string resource is a format pattern filled with `totalCount`, e.g. a count
                // of 12 is inserted into its placeholder.
                findViewById<TextView>(R.id.tv_hint).text = String.format(getString(R.string.forum_article_total_count),entry.totalCount)

                loadMoreAdapter.addFooter(noMoreFooterView)
            }



        })
    }

    /**
     * The toolbar home button acts like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private val articleClickListener = object : ForumArticleAdapter.ArticleClickListener{
        // Opens the article by `id`; `showGroup` is not used here.
        override fun onArticleClick(id: String, showGroup: Boolean) {
            ForumArticlePageActivity.start(this@MyPostActivity, id)
        }
    }

}
