/*
 * Shows one forum group's articles in a swipe-refreshable RecyclerView and keeps that list in step
 * with a ForumViewModel. onCreate reads the group key from the arguments built by newInstance and
 * gets the view model, so both exist before any view callback uses them. onViewCreated puts the
 * article adapter inside a wrapper that can hold footers, observes the list and error LiveData,
 * and starts the first reload. After that, scrolling, pull-to-refresh, unhiding, sport-type
 * changes and results from the article page trigger further loads or update counts in place.
 */
package net.telnorel.ns.view.forum

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.telnorel.def.ns.R
import net.telnorel.api.R as NsR
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.view.SportTypeProvider
import net.telnorel.ns.view.autoLoadMore
import net.telnorel.ns.view.section.HeaderFooterAdapter
import net.telnorel.api.getSportType

class ForumSubFragment : Fragment(), SportTypeProvider.SportTypeListener {

    lateinit var group: String

    lateinit var viewModel: ForumViewModel

    /**
     * Logs a tracking event named by sport type, with 0 sent as basketball and any other value as
     * football, and a Top flag of "1" or "0". It then opens the article page with request code
     * 555, so the page's result comes back to onActivityResult.
     */
    private val onPostClickListener = object : ForumArticleAdapter.ArticleClickListener {
        override fun onArticleClick(id: String, top: Boolean) {
            if (getSportType(activity!!) == 0) {
                TrackingUtil.trackEvent(
                    "NS_Forum_basketball_" + group + "_Click_Post",
                    mapOf("Post_id" to id, "Top" to if (!top) "0" else "1")
                )
            } else {
                TrackingUtil.trackEvent(
                    "NS_Forum_football_" + group + "_Click_Post",
                    mapOf("Post_id" to id, "Top" to if (!top) "0" else "1")
                )
            }
            ForumArticlePageActivity.startForResult(
                this@ForumSubFragment, id, group, 555
            )
        }
    }

    /**
     * Empties the shown articles at once, so the old entries vanish while the first page is
     * fetched again.
     */
    private fun reloadList() {
        adapter?.articles?.clear()
        adapter?.notifyDataSetChanged()
        // only load once the view model has been created
        if (::viewModel.isInitialized) {
            viewModel.loadForumArticles(ForumSort.NEWEST, group,0, getSportType(activity!!))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 2226 with RESULT_OK always reloads the list, and any other OK result is
        // handled as a return from the article page.
        if(resultCode == Activity.RESULT_OK && requestCode == 2226){
            viewModel.reloadForumArticles(ForumSort.NEWEST, group, 0, getSportType(activity!!))
        } else if (resultCode == Activity.RESULT_OK) {
            // An OK result without code 2226 must carry an Intent, because the !! throws when data
            // is null. A true delete flag reloads the whole list.
            val isDelete = data?.getBooleanExtra("param_delete_refresh", false)!!
            if (isDelete){
                viewModel.reloadForumArticles(ForumSort.NEWEST, group, 0, getSportType(activity!!))
            }else {
                // Otherwise only the counters change: the returned like and comment counts, 0 when
                // missing, are copied onto the article whose id matches. For example, an article
                // shown with 3 comments that comes back with 4 is updated locally without a
                // network call.
                val cacheLike = (data?.getIntExtra("param_like_count_cache", 0) ?: 0)
                val cacheComment = (data?.getIntExtra("param_comment_count_cache", 0) ?: 0)
                val articleId = data?.getStringExtra("param_forum_article_id")
                adapter?.articles?.let { articles ->
                    articles.forEach {
                        if (it.articleID == articleId) {
                            it.commentsCount = cacheComment
                            it.likesCount = cacheLike
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        group = requireNotNull(arguments).get("param_type") as String
        viewModel = ViewModelProviders.of(this).get(ForumViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_forum_sub, container, false)
        // The footer is inflated against the RecyclerView without being attached, so it gets that
        // parent's layout params. It is added to the wrapper only when a non-empty page arrives.
        noMoreFooterView = layoutInflater.inflate(
            R.layout.view_list_footer,
            view.findViewById<RecyclerView>(NsR.id.rv_forum_article),
            false
        )
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            reloadList()
        }
    }

    override fun onResume() {
        super.onResume()
        adapter?.notifyDataSetChanged()
    }

    lateinit var noMoreFooterView: View
    private var adapter: ForumArticleAdapter? = null
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val rvAdapter = ForumArticleAdapter(onPostClickListener)
        adapter = rvAdapter
        val wrapperAdapter = ForumAdapterWrapper(rvAdapter)
        // The RecyclerView only sees the wrapper, so the forwarder must relay changes on the inner
        // adapter to it. Without the forwarder, the list would not redraw after submitList or
        // notifyDataSetChanged.
        rvAdapter.registerAdapterDataObserver(AdapterDataForwarder(wrapperAdapter))
        val rv = v.findViewById<RecyclerView>(NsR.id.rv_forum_article)
        rv.adapter = wrapperAdapter
        // More articles are requested near the end of the list only while the view model reports
        // no fetch in progress, so a second load does not start while one is running.
        rv.autoLoadMore({ !viewModel.fetching }) {
            viewModel.loadForumArticles(ForumSort.NEWEST, group,0, getSportType(activity!!))
        }

        val swipeRefresh = v.findViewById<SwipeRefreshLayout>(NsR.id.refresh_layout)
        swipeRefresh.setOnRefreshListener {
            viewModel.reloadForumArticles(ForumSort.NEWEST, group,0, getSportType(activity!!))
        }
        // Each page stops the refresh spinner and rebuilds the footer. An empty or null list hides
        // the total-count hint and sets the error flag, which shows the no-content view. A
        // non-empty list shows the formatted total count, re-adds the one footer and clears the
        // flag.
        viewModel.forumArticleList.observe(viewLifecycleOwner, Observer {
            v.findViewById<SwipeRefreshLayout>(NsR.id.refresh_layout).isRefreshing = false
            adapter?.submitList(it.list)
            wrapperAdapter.clearFooters()
            if (it.list.isNullOrEmpty()) {
                requireView().findViewById<TextView>(NsR.id.tv_hint).visibility = View.GONE
                viewModel.fetchForumArticleError.postValue(true)
            }else {
                requireView().findViewById<TextView>(NsR.id.tv_hint).visibility = View.VISIBLE
                requireView().findViewById<TextView>(NsR.id.tv_hint).text = getString(R.string.forum_article_total_count).format(it.totalCount)
                wrapperAdapter.addFooter(noMoreFooterView)
                viewModel.fetchForumArticleError.postValue(false)
            }
        })
        viewModel.fetchForumArticleError.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<TextView>(NsR.id.view_NoContent).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(NsR.id.view_NoContent).visibility = View.GONE
            }
        })
        viewModel.reloadForumArticles(ForumSort.NEWEST, group,0, getSportType(activity!!))
    }

    class ForumAdapterWrapper(private val adapter: RecyclerView.Adapter<ArticleViewHolder>) :
        HeaderFooterAdapter<ArticleViewHolder>() {
        override val wrappedAdapter: RecyclerView.Adapter<ArticleViewHolder>
            get() = adapter
    }

    /**
     * Passes each notification from the article adapter to the wrapper with the same positions and
     * counts. A range move is passed on as a single notifyItemMoved between the two start
     * positions.
     */
    class AdapterDataForwarder(private val wrapper: ForumAdapterWrapper) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            wrapper.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            wrapper.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            wrapper.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            wrapper.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            wrapper.notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            wrapper.notifyItemRangeChanged(positionStart, itemCount, payload)
        }
    }

    override fun onSportTypeChanged(newType: Int) {
        reloadList()
    }

    companion object {
        /**
         * Stores the group key as a Serializable under param_type, which onCreate reads back and
         * casts to String.
         */
        fun newInstance(type: String): ForumSubFragment {
            val fragment = ForumSubFragment()
            val bundle = Bundle()
            bundle.putSerializable("param_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
