/*
 * Shows the topics for the current sport type in a header/footer wrapper. The header shows the
 * topic count, and a no-content footer appears on empty results. onCreateView inflates the layout
 * plus the header and footer views, which onActivityCreated then uses through lateinit fields, so
 * it must run first. onActivityCreated builds the view model from the activity-scoped sport-type
 * model, chains adapter to wrapper, observes topicList and starts the first load. Swipe refresh
 * and sport-type changes start later loads, and clicks are tracked by sport type before opening
 * TopicListActivity.
 */
package net.telnorel.ns.view.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.api.getSportType
import net.telnorel.ns.view.SportTypeProvider
import net.telnorel.ns.view.SportTypeSharedViewModel
import kotlin.math.roundToInt

class HomeTopicFragment : Fragment(), TopicClickListener,
    SportTypeProvider.SportTypeListener {

    lateinit var topicViewModel: HomeTopicViewModel
    lateinit var adapter: TopicListAdapter

    lateinit var headerView: TextView
    lateinit var footerView: ViewGroup

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The sport-type model is scoped to the activity, so sibling fragments share the same
        // instance; the factory passes it into this fragment's own HomeTopicViewModel.
        val sportTypeSharedViewModel = ViewModelProvider(activity!!).get(
            SportTypeSharedViewModel::class.java)
        val factory = HomeTopicViewModel.SharedViewModelFactory(sportTypeSharedViewModel)
        topicViewModel = ViewModelProvider(this, factory).get(HomeTopicViewModel::class.java)
        adapter = TopicListAdapter(this)
        val wrapper = TopicHeaderFooterAdapter(adapter)
        // Without this observer, submitList changes on the inner adapter would never reach the
        // wrapper the RecyclerView actually shows.
        adapter.registerAdapterDataObserver(ForwardingDataObserver(wrapper))
        headerView.run {
            // Converts 8dp to pixels; at density 2.0 this is 16 px on each side.
            val dp8 = (8 * resources.displayMetrics.density).roundToInt()
            setPadding(dp8, dp8, dp8, dp8)
        }
        wrapper.addHeader(headerView)
        requireView().findViewById<RecyclerView>(R.id.rv_newsList).adapter = wrapper
        topicViewModel.topicList.observe(
            viewLifecycleOwner,
            Observer<List<TopicEntry>> { topicList ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).run {
                    // Each emitted list ends the swipe refresh spinner, whether the load came from
                    // a swipe or not.
                    isRefreshing = false
                }
                // A non-empty list replaces the items and drops the footer. An empty list leaves
                // the previous items in the adapter and only adds the footer.
                if (topicList.isNotEmpty()) {
                    adapter.submitList(topicList)
                    wrapper.clearFooters()
                } else {
                    wrapper.addFooter(footerView)
                }
                // After an empty result the count is read from adapter, so it counts the items
                // still shown.
                headerView.text = resources.getString(
                    R.string.label_topic_count_string_format
                ).format(if (topicList.isNotEmpty()) topicList.size else adapter.itemCount)
            })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            topicViewModel.loadTopics()
        }
        // Starts the first load; later loads come from swipe refresh and sport-type changes.
        topicViewModel.loadTopics()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_topic_news_list, container, false)
        // The RecyclerView is passed only so layout params are resolved; attachToRoot is false
        // because the wrapper adds the view itself.
        headerView = inflater.inflate(
            R.layout.view_topic_list_header,
            view.findViewById<RecyclerView>(R.id.rv_newsList),
            false
        ) as TextView
        footerView = inflater.inflate(
            R.layout.view_footer_no_content,
            view.findViewById<RecyclerView>(R.id.rv_newsList),
            false
        ) as ViewGroup
        return view
    }

    override fun onTopicClick(entry: TopicEntry) {
        activity ?: return
        // Sport type 0 selects the basketball event name; any other value uses the football one.
        if (getSportType(requireActivity()) == 0) {
            TrackingUtil.trackEvent("NS_Home_Header_Click_basketballTopic", mutableMapOf("Topic_id" to entry.topicID))
        } else {
            TrackingUtil.trackEvent("NS_Home_Header_Click_FootballTopic", mutableMapOf("Topic_id" to entry.topicID))
        }
        TopicListActivity.start(requireActivity(), entry, getSportType(requireActivity()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): HomeTopicFragment {
            return HomeTopicFragment()
        }
    }

    override fun onSportTypeChanged(newType: Int) {
        reloadTopics()
    }

    /**
     * The shown list is emptied before loading, so the old sport's topics disappear while the new
     * request runs. Both calls need onActivityCreated to have set adapter and topicViewModel.
     */
    private fun reloadTopics() {
        adapter.submitList(emptyList())
        topicViewModel.loadTopics()
    }
}
