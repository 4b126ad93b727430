/*
 * Shows the statistics screen: a sport toggle above a tabbed pager with one page per league. Both
 * view models come from the activity, so the sport choice is shared with the activity's other
 * fragments. The provider registered in onAttach calls onSportTypeChanged, which refetches league
 * tabs at once or, if the fragment is hidden, when it is shown again. Each non-empty tab list
 * rebuilds the pager, its adapter and a new page tracker, which reports page enter and leave on
 * resume, pause and hide changes.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import net.telnorel.api.PageTrackingListener
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.TabFragment
import net.telnorel.ns.view.SportTypeProvider
import net.telnorel.ns.view.SportTypeSharedViewModel
import net.telnorel.def.ns.R
import net.telnorel.api.getSportType

class StatFragment : Fragment(), SportTypeProvider.SportTypeListener {

    /**
     * Assigned only when the attached context is a SportTypeProvider; onDetach unregisters through
     * it.
     */
    lateinit var registerTypeInteract: SportTypeProvider.Registration

    /**
     * Set when a sport change arrives while the fragment is hidden, so the refetch waits for
     * onHiddenChanged.
     */
    private var pendingRefresh = false

    /**
     * Stays null until the first non-empty tab list arrives, so the earlier lifecycle reports do
     * nothing.
     */
    private var pageTracker: PageTrackingListener? = null

    lateinit var adapter: TabFragmentPagerAdapter
    /**
     * Maps pager position to league display name for the page tracker.
     */
    private val tabNames = mutableMapOf<Int, String>()
    private val tabFragments = arrayListOf<TabFragment>()
    private lateinit var sportTypeViewModel: SportTypeSharedViewModel
    private lateinit var statViewModel: StatViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Initial fetch; its result reaches the leagueTabList observer set up in onViewCreated.
        statViewModel.fetchLeagueTabs(getSportType(activity!!))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SportTypeProvider) {
            registerTypeInteract = context.addListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sportTypeViewModel =
            ViewModelProvider(activity!!).get(SportTypeSharedViewModel::class.java)
        statViewModel = ViewModelProvider(activity!!).get(StatViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_statistic, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        registerTypeInteract.unregister()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The flag is only set while hidden, so this refresh runs as the fragment is shown again.
        if (pendingRefresh) {
            pendingRefresh = false
            refreshData()
        }
        if (hidden) {
            pageTracker?.reportPageLeft()
        } else {
            pageTracker?.reportPageEntered()
        }
    }

    override fun onPause() {
        super.onPause()
        TrackingUtil.trackEvent("NS_Data_Pageview_ExitTime")
        pageTracker?.reportPageLeft()
    }

    override fun onResume() {
        super.onResume()
        TrackingUtil.trackEvent("NS_Data_Pageview_EnterTime")
        pageTracker?.reportPageEntered()
    }

    // Single ToggleButton — user can only toggle between basketball (0) and football (1)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the LiveData is still null here, no value is delivered on subscribe, and the first
        // later value is tracked as a switch.
        var skipNext = sportTypeViewModel.sportTypeLiveData.value != null
        sportTypeViewModel.sportTypeLiveData.observe(viewLifecycleOwner, Observer {
            // Checked means football: a value of 1 checks the button, while 0 or null unchecks it.
            requireView().findViewById<ToggleButton>(R.id.tbtnSportTypeIsFootball).isChecked =
                it != null && it == 1
            // The value handed to a new view is no switch.
            if (skipNext) {
                skipNext = false
            } else if (getSportType(activity!!) == 0) {
                TrackingUtil.trackEvent("NS_Data_Header_Click_Switchtobasketball")
            } else {
                TrackingUtil.trackEvent("NS_Data_Header_Click_Switchtofootball")
            }
        })

        requireView().findViewById<ToggleButton>(R.id.tbtnSportTypeIsFootball)
            .setOnClickListener {
                // The new value comes back through the observer above, which updates the button
                // and logs the event.
                sportTypeViewModel.toggleSportType()
            }

        statViewModel.leagueTabList.observe(viewLifecycleOwner, Observer {
            // An empty list leaves the current pager and tabs as they are.
            if (it.isNotEmpty()) {
                tabFragments.clear()

                for (i in it.indices) {
                    tabFragments.add(TabFragment(it[i].name, it[i].nameEn, it[i].league, it[i].logo, StatSubFragment.newInstance(it[i].league)))
                    tabNames[i] = it[i].name
                }

                // set page tracking listener
                pageTracker?.let {
                    // The old tracker is removed before it is replaced, so only one tracker
                    // listens to page changes.
                    requireView().findViewById<ViewPager>(R.id.statPager)
                        .removeOnPageChangeListener(it)
                }
                pageTracker = PageTrackingListener(tabNames)

                adapter =
                    TabFragmentPagerAdapter(
                        context,
                        childFragmentManager,
                        getSportType(activity!!),
                        tabFragments
                    )
                requireView().findViewById<ViewPager>(R.id.statPager).adapter = adapter
                requireView().findViewById<ViewPager>(R.id.statPager)
                    .addOnPageChangeListener(pageTracker!!)
                // Every page is kept alive, so each league sub-fragment keeps its state while
                // swiping; for example, five leagues keep four offscreen pages.
                requireView().findViewById<ViewPager>(R.id.statPager).offscreenPageLimit =
                    it.size
                requireView().findViewById<TabLayout>(R.id.pagerTab).setupWithViewPager(
                    requireView().findViewById(R.id.statPager)
                )

                // Notify child fragments of the current sport type
                if (this::adapter.isInitialized) {
                    // Passes the current sport to each tab fragment that implements the listener.
                    adapter.fragments.forEach { stub ->
                        (stub.fragment as? SportTypeProvider.SportTypeListener)?.onSportTypeChanged(getSportType(activity!!))
                    }
                }
            }
        })
    }

    companion object Factory {
        fun newInstance(): StatFragment {
            return StatFragment()
        }
    }

    private fun refreshData() {
        statViewModel.fetchLeagueTabs(getSportType(activity!!))
    }

    override fun onSportTypeChanged(sportType: Int) {
        // While hidden, the refetch is deferred to onHiddenChanged instead of loading tabs nobody
        // sees.
        if (isHidden) {
            pendingRefresh = true
        } else {
            refreshData()
        }
    }
}
