/*
 * Shows the articles of one topic in a paged list that can be refreshed, topped by a banner image
 * and an article-count header. onCreate reads the topic and sport type from the extras that
 * createIntent writes. It builds a TopicListViewModel for that topic and observes its LiveData to
 * fill the adapter, the header text and the refresh spinner. The article adapter sits inside a
 * header/footer wrapper, and AdapterChangeForwarder relays its change notifications shifted past
 * the header rows. Article pages are opened for a result, and onActivityResult copies the returned
 * like and comment counts back into the matching rows.
 */
package net.telnorel.ns.view.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_topic_article_list.*
import net.telnorel.def.ns.R
import net.telnorel.api.ArticleActionListener
import net.telnorel.api.TrackingUtil
import net.telnorel.api.TrackingUtil.TrackerForBannerLifecycleObserver.Companion.trackedBanner
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.ArticleOrderType
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.advertise.AdsWebViewActivity
import net.telnorel.ns.view.article.ArticleAdapter
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.autoLoadMore
import net.telnorel.api.GlideOptionBig

class TopicListActivity : BaseActivity() {

    override fun getPageName() = "main_theme_news_list"

    lateinit var viewModel: TopicListViewModel

    lateinit var adapter: ArticleAdapter


    /**
     * Holds 0 only until onCreate reads the extra, where a missing extra gives 1; every article
     * page launch passes this value on.
     */
    private var sportType = 0

    /**
     * Click, bookmark and keyword removal all open the article page with request code 7896, and
     * onKeywordRemoved passes its id as the article id; share and keyword selection do nothing.
     */
    private val articleListener = object : ArticleActionListener {
        override fun onArticleClicked(data: ArticleEntry) {
            ArticlePageActivity.startArticleForResult(this@TopicListActivity, data.articleID, requestCode = 7896, sourceFrom = ArticleOrderType.TOPICS.value, sportType = sportType)
        }

        override fun onArticleShared(data: ArticleEntry) {
        }

        override fun onArticleBookmarked(data: ArticleEntry) {
            ArticlePageActivity.startArticleForResult(this@TopicListActivity, data.articleID, requestCode = 7896, sourceFrom = ArticleOrderType.TOPICS.value, sportType = sportType)
        }

        // Opens the ad URL in the in-app web view and records the click under "news_list".
        override fun onAdClicked(ad: NativeAdvertisement) {
            AdsWebViewActivity.start(this@TopicListActivity, ad.url)
            TrackingUtil.trackAdClick(ad, "news_list")
        }

        override fun onKeywordSelected(id: String) {
        }

        override fun onKeywordRemoved(id: String) {
            ArticlePageActivity.startArticleForResult(this@TopicListActivity, id, requestCode = 7896, sourceFrom = ArticleOrderType.TOPICS.value, sportType = sportType)
        }
    }

    /**
     * The request code is not checked, so any RESULT_OK reply is handled as an article-page
     * result. Rows are matched by id: a reply with id "a1", like count 5 and comment count 2 sets
     * those numbers on each entry whose articleID equals "a1". Missing count extras give 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val likeCount = data?.getIntExtra("param_like_count_cache", 0)
            val commentCount = data?.getIntExtra("param_comment_count_cache", 0)
            val cachedId = data?.getStringExtra("param_article_id")
            adapter.articles.forEach {
                if (it.articleID == cachedId) {
                    it.numComment = commentCount!!
                    it.numLike = likeCount!!
                }
            }
            // The inner adapter's full refresh reaches the wrapper through
            // AdapterChangeForwarder.onChanged, so the list redraws with the header still in
            // place.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_topic_article_list)
        setSupportActionBar(toolbar)
        // Passes all launch extras to the tracker, and these include the banner data when the
        // screen came from startFromBanner; the !! throws if the activity was started without
        // extras.
        lifecycle.addObserver(TrackingUtil.TrackerForBannerLifecycleObserver(intent.extras!!))
        // The cast throws if the topic extra is missing or of another type, so launches should go
        // through createIntent.
        val topicEntry = intent.extras!!.get("param_topic_entry") as TopicEntry
        sportType = intent.getIntExtra("param_sport_type", 1)
        // The factory hands the topic to the view model; ViewModelProvider returns the existing
        // instance after a configuration change, so the loaded list survives rotation.
        val viewModelFactory = TopicListViewModel.Factory(topicEntry)
        viewModel = ViewModelProvider(this, viewModelFactory).get(TopicListViewModel::class.java)
        title = topicEntry.title

        Glide.with(this).load(topicEntry.imageURL).apply(GlideOptionBig).into(ivBanner)

        adapter = ArticleAdapter(articleListener, false)
        val footerView = layoutInflater.inflate(R.layout.view_list_footer, rv_newsList, false)
        val headerView = layoutInflater.inflate(R.layout.view_topic_list_header, rv_newsList, false) as TextView
        // The forwarder reads headerCount at each notification, so the header added after
        // registration is still counted in every shifted position.
        rv_newsList.adapter = HeaderFooterAdapter(adapter).also {
            adapter.registerAdapterDataObserver(AdapterChangeForwarder(it))
            it.addHeader(headerView)
            it.addFooter(footerView)
        }
        // Paging is requested only while no load is in progress. The loading flag must already hold
        // a value, because a null value throws here.
        rv_newsList.autoLoadMore({!viewModel.isLoadingArticleByTopicLiveData.value!!}) {
            // Loading is only asked for once the list has an adapter attached.
            rv_newsList.adapter?.let {
                viewModel.loadArticles()
            }
        }
        viewModel.articleCount.observe(this, Observer {
            // The count string is rebuilt on each emitted value, formatted with the localized
            // template.
            headerView.text = String.format(getString(R.string.label_topic_count_string_format), it)
        })
        viewModel.articleListLiveData.observe(this, Observer {
            // The articles are set on the inner adapter, but the wrapper is the one notified, so
            // header and footer rows are rebound too.
            adapter.setArticles(it)
            rv_newsList.adapter?.notifyDataSetChanged()
        })
        // Both the loading flag and the refreshing flag drive the same spinner, and whichever
        // emits last decides whether it shows.
        viewModel.isLoadingArticleByTopicLiveData.observe(this, Observer {
            swipeRefreshLayout.isRefreshing = it
        })
        viewModel.isRefreshingArticleByTopicLiveData.observe(this, Observer {
            swipeRefreshLayout.isRefreshing = it
        })
        swipeRefreshLayout.setOnRefreshListener { viewModel.refreshArticles() }
        // The first load happens here, so a recreated activity asks for a refresh again even
        // though the view model is kept.
        viewModel.refreshArticles()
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

    /**
     * start and launch build the same intent; startFromBanner also attaches the banner entry,
     * position and sport type for tracking.
     */
    companion object Launcher {
        fun start(context: Context, topicEntry: TopicEntry, sportType: Int) =
            context.startActivity(createIntent(context, topicEntry, sportType))

        fun launch(context: Context, topicEntry: TopicEntry, sportType: Int) =
            context.startActivity(createIntent(context, topicEntry, sportType))

        fun startFromBanner(activity: Activity, topicEntry: TopicEntry, bannerEntry: BannerEntry, position: Int, sportType: Int) =
            activity.startActivity(createIntent(activity, topicEntry, sportType).trackedBanner(bannerEntry, position, sportType))

        /**
         * These extra keys must match the ones onCreate reads, or the topic cast fails there.
         */
        fun createIntent(context: Context, topicEntry: TopicEntry, sportType: Int) =
            Intent(context, TopicListActivity::class.java).also {
                it.putExtra("param_topic_entry", topicEntry)
                it.putExtra("param_sport_type", sportType)
            }
    }

    // Forwards change notifications of the wrapped adapter to the header/footer wrapper, shifted past
    // its header rows.
    class AdapterChangeForwarder(private val headerFooterAdapter: HeaderFooterAdapter) : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            headerFooterAdapter.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            // With one header row, a change at inner position 0 is reported to the wrapper at
            // position 1.
            headerFooterAdapter.notifyItemRangeChanged(headerFooterAdapter.headerCount + positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            headerFooterAdapter.notifyItemRangeChanged(headerFooterAdapter.headerCount + positionStart, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            headerFooterAdapter.notifyItemRangeInserted(headerFooterAdapter.headerCount + positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            // Both ends of the move are shifted by the header count, so with one header a move
            // from 2 to 4 is reported as 3 to 5.
            headerFooterAdapter.notifyItemMoved(headerFooterAdapter.headerCount + fromPosition, headerFooterAdapter.headerCount + toPosition)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            headerFooterAdapter.notifyItemRangeRemoved(headerFooterAdapter.headerCount + positionStart, itemCount)
        }
    }

    /**
     * Supplies the article adapter to the shared header/footer base class, which handles the extra
     * header and footer rows.
     */
    class HeaderFooterAdapter(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : net.telnorel.ns.view.section.HeaderFooterAdapter<RecyclerView.ViewHolder>() {
        override val wrappedAdapter get() = adapter
    }
}
