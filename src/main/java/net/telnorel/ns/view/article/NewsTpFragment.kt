/*
 * Shows a paged, pull-to-refresh list of articles for a list of ids, a page type and a league,
 * backed by NewsTpViewModel. newInstance packs those values into arguments, and onCreate reads
 * them back. onCreateView inflates the list layout and an empty-state footer. onViewCreated wires
 * the adapters, paging and refresh, issues the first load, then observes the LiveData list. The
 * article adapter is shown through a header/footer wrapper, and a forwarder relays its change
 * events to that wrapper; taps open the article screen for a result whose like and comment counts
 * are written back into the list.
 */
package net.telnorel.ns.view.article

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.Serializable
import net.telnorel.api.ArticleActionListener
import net.telnorel.api.League
import net.telnorel.api.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement
import net.telnorel.ns.view.advertise.AdsWebViewActivity
import net.telnorel.ns.view.autoLoadMore
import net.telnorel.ns.view.section.HeaderFooterAdapter

class NewsTpFragment : Fragment() {

    companion object {
        /**
         * The keys here must match the ones onCreate reads back; the id list is cast to
         * Serializable, so a list that is not serializable at runtime makes this cast throw.
         */
        fun newInstance(id: List<String>, type: PageType, league: League, sportType: Int) = NewsTpFragment().apply {
            arguments = Bundle().apply {
                putSerializable("param_news_id", id as Serializable)
                putSerializable("param_news_type", type)
                putSerializable("param_league", league)
                putInt("param_sport_type", sportType)
            }
        }
    }

    lateinit var newsTpViewModel: NewsTpViewModel
    lateinit var newsAdapter: ArticleAdapter
    /**
     * Empty-state view, inflated once in onCreateView and attached to the wrapper only when an
     * observed list is empty.
     */
    lateinit var footerView: ViewGroup

    private lateinit var id: List<String>
    private lateinit var type: PageType
    private lateinit var league: League
    private var sportType = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result is handled without checking the request code; missing count extras default
        // to 0, and only rows whose articleID equals the returned id are changed.
        if(resultCode == Activity.RESULT_OK) {
            val likeCount = data?.getIntExtra("param_like_count_cache", 0)
            val commentCount = data?.getIntExtra("param_comment_count_cache", 0)
            val articleId = data?.getStringExtra("param_article_id")

            newsAdapter.articles.forEach { article ->
                if (article.articleID == articleId) {
                    article.numComment = commentCount!!
                    article.numLike = likeCount!!
                }
            }
            // The counts are changed in place on the adapter's objects, so a full refresh is what
            // makes those rows redraw.
            newsAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without arguments; the fields must be set here because
        // the listener and onViewCreated read them later.
        requireNotNull(arguments).apply {
            id = get("param_news_id") as List<String>
            type = get("param_news_type") as PageType
            league = get("param_league") as League
            sportType = get("param_sport_type") as Int
        }

        // Scoped to this fragment, so the loaded list and loading flag outlive configuration
        // changes but end with the fragment.
        newsTpViewModel = ViewModelProviders.of(this).get(NewsTpViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(net.telnorel.def.ns.R.layout.fragment_news_list, container, false)
        val rvNewsList = view.findViewById<RecyclerView>(R.id.rv_newsList)

        // Inflated against the RecyclerView only for layout params and not attached; addFooter
        // attaches it later.
        footerView = inflater.inflate(net.telnorel.def.ns.R.layout.view_footer_no_content, rvNewsList, false) as ViewGroup

        return view
    }

    /**
     * Built with the fragment but only called from adapter rows, by which time onCreate has set
     * type, id and sportType.
     */
    private val listener = object : ArticleActionListener {

        override fun onArticleShared(data: ArticleEntry) {
            TODO("it's not one of requirements")
        }

        override fun onAdClicked(ad: NativeAdvertisement) {
            activity?.run { AdsWebViewActivity.start(this, ad.url) }
            TrackingUtil.trackAdClick(ad, "news_list")
        }

        override fun onArticleClicked(data: ArticleEntry) {
            if (activity != null) {
                ArticlePageActivity.launcher.startArticleForResult(this@NewsTpFragment, data.articleID, requestCode = 7896, sportType = sportType)
            }
        }
        
        override fun onArticleBookmarked(data: ArticleEntry) {
            if (activity != null) {
                ArticlePageActivity.launcher.startArticleForResult(this@NewsTpFragment, data.articleID, requestCode = 7896, sportType = sportType)
            }    
        }

        override fun onKeywordRemoved(id: String) {
            // Only match pages send a tracking event; Match_id is the whole id list's toString,
            // e.g. "[a, b]" for two ids.
            when (type) {
                PageType.MATCHPAGE -> TrackingUtil.trackEvent("NS_Match_MatchNews_Click_News",
                        mutableMapOf("Match_id" to this@NewsTpFragment.id.toString(),
                                "News_id" to id))
                else -> {}
            }
            if (activity != null) {
                ArticlePageActivity.launcher.startArticleForResult(this@NewsTpFragment, id, requestCode = 7896, sportType = sportType)
            }
        }

        override fun onKeywordSelected(id: String) {
            if (activity != null) {
                ArticlePageActivity.launcher.startArticleForResult(this@NewsTpFragment, id, requestCode = 7896, sportType = sportType)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView shows the wrapper, and the forwarder is registered on the inner adapter
        // so its notify calls reach the adapter the RecyclerView actually observes.
        newsAdapter = ArticleAdapter(listener, false)
        val wrappedAdapter = WrappedAdapter(newsAdapter).also {
            newsAdapter.registerAdapterDataObserver(AdapterDataObserverForwarder(it))
        }

        val rvNewsList = requireView().findViewById<RecyclerView>(R.id.rv_newsList)
        rvNewsList.adapter = wrappedAdapter

        // The first lambda is false while a request is in flight; the loader asks for the offset
        // equal to the number of articles already held, e.g. 20 after one page of 20.
        rvNewsList.autoLoadMore(
                { !newsTpViewModel.isLoading() }) {
            newsTpViewModel.loadNews(league, id, newsTpViewModel.newsList.value?.size ?: 0, type)
        }

        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        swipeRefreshLayout.setOnRefreshListener {
            // Refresh restarts at offset 0, but the ViewModel merges instead of replacing, so
            // existing rows stay and only unseen articles are appended.
            newsTpViewModel.loadNews(league, id, offset = 0, type = type)
        }

        // The first load starts before the observer is attached; LiveData still delivers the
        // result, since observe hands over the latest value.
        newsTpViewModel.loadNews(league, id, offset = 0, type = type)

        newsTpViewModel.newsList.observe(viewLifecycleOwner, Observer { data ->
            val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            swipeRefreshLayout.isRefreshing = false

            // Footers are cleared on every emission so the empty-state footer is not added twice;
            // an empty list leaves the adapter's current articles as they are.
            wrappedAdapter.clearFooters()

            if (data.isNotEmpty()) {
                newsAdapter.setArticles(data)
            } else {
                wrappedAdapter.addFooter(footerView)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only hands the article adapter to the header/footer base class as the adapter it wraps.
     */
    class WrappedAdapter(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : HeaderFooterAdapter<RecyclerView.ViewHolder>() {
        override val wrappedAdapter = adapter
    }

    // Forwards the wrapped adapter's change events to the header/footer wrapper
    class AdapterDataObserverForwarder(
            private val wrapper: WrappedAdapter
    ) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            wrapper.notifyDataSetChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            wrapper.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            wrapper.notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            wrapper.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            wrapper.notifyItemRangeChanged(positionStart, itemCount, payload)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            wrapper.notifyItemRangeChanged(positionStart, itemCount)
        }
    }
}
