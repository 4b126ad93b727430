/*
 * Shows the match list as a ViewPager of league tabs and rebuilds those tabs each time
 * MatchListViewModel publishes a non-empty tab list. The sport type is held in an activity-scoped
 * SportTypeSharedViewModel, and the toggle button flips it. onSportTypeChanged reloads the tabs at
 * once, or waits until the next onHiddenChanged if the fragment is hidden. Each rebuild swaps in a
 * new page tracker and adapter, then passes the current sport type to every tab fragment that
 * listens for it. resetToToday and showDatePicker act on the selected tab and need that adapter to
 * exist first.
 */
package net.telnorel.ns.view.match.list

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.Date
import net.telnorel.api.PageTrackingListener
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.TabEntry
import net.telnorel.ns.entity.TabFragment
import net.telnorel.ns.view.SportTypeProvider
import net.telnorel.ns.view.SportTypeProvider.Registration
import net.telnorel.ns.view.SportTypeProvider.SportTypeListener
import net.telnorel.ns.view.SportTypeSharedViewModel
import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.api.getSportType

class MatchListFragment : Fragment(), SportTypeListener {
    companion object Factory {
        fun newInstance(): MatchListFragment {
            return MatchListFragment()
        }
    }

    private lateinit var viewModel: SportTypeSharedViewModel
    private lateinit var matchViewModel: MatchListViewModel

    /**
     * Assigned in onAttach only when the host context is a SportTypeProvider; onDetach reads it
     * without a check, so the host is expected to be one.
     */
    lateinit var registerTypeInteract: Registration

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SportTypeProvider) {
            registerTypeInteract = context.addListener(this)
        }
    }

    /**
     * Set when the sport type changes while this fragment is hidden, and cleared by the next
     * onHiddenChanged, which then reloads the tabs.
     */
    private var needsRefresh: Boolean = false
    private var pageTracker: PageTrackingListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models come from the activity's store, so any fragment of the same activity
        // that asks for them gets the same sport type and tab list.
        viewModel = ViewModelProvider(requireActivity()).get(SportTypeSharedViewModel::class.java)
        matchViewModel = ViewModelProvider(requireActivity()).get(MatchListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_matchlist, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        registerTypeInteract.unregister()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (needsRefresh) {
            needsRefresh = false
            loadMatches()
        }
        if (hidden) {
            pageTracker?.reportPageLeft()
        } else {
            pageTracker?.reportPageEntered()
        }
    }

    override fun onPause() {
        super.onPause()
        TrackingUtil.trackEvent("NS_Match_Pageview_ExitTime")
        pageTracker?.reportPageLeft()
    }

    override fun onResume() {
        super.onResume()
        TrackingUtil.trackEvent("NS_Match_Pageview_EnterTime")
        pageTracker?.reportPageEntered()
    }

    private val tabs = arrayListOf<TabFragment>()
    private val tabTitles = mutableMapOf<Int, String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        //隱藏audio_bar
        requireActivity().findViewById<ConstraintLayout>(NsR.id.audio_bar).visibility = View.GONE

        viewModel.sportTypeLiveData.observe(viewLifecycleOwner, object : Observer<Int?> {
            private var skipNext = viewModel.sportTypeLiveData.value != null
            override fun onChanged(integer: Int?) {
                val btn =
                    requireView().findViewById<ToggleButton>(NsR.id.tbtnSportTypeIsFootball)
                // Checked only for the value 1; 0, null or any other value leaves it unchecked, so
                // 2 shows as unchecked yet is still tracked below as a switch to football.
                btn.isChecked = integer?.equals(1) ?: false
                // Any non-zero value, null included, is tracked as a switch to football; the value
                // handed to a new view is no switch.
                if (skipNext) {
                    skipNext = false
                } else if(integer != 0){
                    TrackingUtil.trackEvent("NS_Match_Header_Click_Switchtofootball")
                }else{
                    TrackingUtil.trackEvent("NS_Match_Header_Click_Switchtobasketball")
                }
            }
        })
        requireView().findViewById<ToggleButton>(NsR.id.tbtnSportTypeIsFootball)
            .setOnClickListener {
                viewModel.toggleSportType()
            }

        matchViewModel.leagueTabList.observe(viewLifecycleOwner, object : Observer<List<TabEntry>> {
            override fun onChanged(tabList: List<TabEntry>) {
                // An empty list returns early, so the previously built tabs stay on screen.
                if(tabList.isEmpty()){
                    return
                }
                tabList.let { list ->
                    tabs.clear()
                    for (i in list.indices){
                        val name = list[i].name
                        val nameEn = list[i].nameEn
                        val league = list[i].league
                        val logo = list[i].logo
                        tabs.add(TabFragment(
                            name,
                            nameEn,
                            league,
                            logo,
                            MatchListSubFragment.Factory.newInstance(list[i].league)
                        ))
                        // Titles keyed by tab position are what the PageTrackingListener built
                        // below reports for each page.
                        tabTitles[i] = list[i].name
                    }
                    // The old tracker is detached before a new one is made, so that one page
                    // change is not reported twice.
                    pageTracker?.let {
                        requireView().findViewById<ViewPager>(NsR.id.matchPager)
                            .removeOnPageChangeListener(it)
                    }
                    pageTracker = PageTrackingListener(tabTitles)

                    // A fresh adapter is made for every tab list and takes the sport type as read
                    // from the activity at this moment.
                    adapter = MatchTabPagerAdapter(
                        context,
                        childFragmentManager,
                        getSportType(requireActivity()),
                        tabs
                    )
                    requireView().findViewById<ViewPager>(NsR.id.matchPager).adapter = adapter
                    requireView().findViewById<ViewPager>(NsR.id.matchPager)
                        .addOnPageChangeListener(pageTracker!!)
                    // The limit equals the tab count, so every league page stays alive; with 5
                    // leagues, all 5 sub-fragments are kept around the current page.
                    requireView().findViewById<ViewPager>(NsR.id.matchPager).offscreenPageLimit = list.size
                    requireView().findViewById<TabLayout>(NsR.id.pagerTab)
                        .setupWithViewPager(requireView().findViewById(NsR.id.matchPager))

                    if (::adapter.isInitialized) {
                        // 通知各 TAB 更新類型
                        adapter.fragments.forEach { tab ->
                            tab.fragment.let {
                                if (it is SportTypeListener) {
                                    it.onSportTypeChanged(
                                        getSportType(requireActivity())
                                    )
                                }
                            }
                        }
                    }

                }
            }
        })
        // Starts the first load with the activity's current sport type; the result arrives through
        // the tab-list observer above.
        matchViewModel.loadLeagueTabs(getSportType(requireActivity()))
    }

    /**
     * The type argument is not read here; loadMatches takes the sport type from the activity
     * again.
     */
    override fun onSportTypeChanged(type: Int) {
        if (isHidden) {
            needsRefresh = true
        } else {
            loadMatches()
        }
    }

    private fun loadMatches() {
        matchViewModel.loadLeagueTabs(getSportType(requireActivity()))
    }

    lateinit var adapter: MatchTabPagerAdapter

    /**
     * Needs the adapter built by the tab-list observer; if no non-empty list has arrived yet, the
     * lateinit read throws. Nothing happens when the selected page has no current fragment.
     */
    fun resetToToday() {
        val tabLayout = requireView().findViewById<TabLayout>(NsR.id.pagerTab)
        adapter.getItem(tabLayout.selectedTabPosition).currentFragment?.setSelectedDate(Date())
    }

    fun showDatePicker() {
        TrackingUtil.trackEvent("NS_Match_Header_Click_TimePiker")
        val tabLayout = requireView().findViewById<TabLayout>(NsR.id.pagerTab)
        adapter.getItem(tabLayout.selectedTabPosition).currentFragment?.let { fragment ->
            val cal: Calendar = Calendar.getInstance().also {
                it.time = fragment.selectedDate
            }
            // The picker opens on the fragment's selectedDate. Only date, hour and minute are
            // replaced, so seconds and milliseconds carry over: 3 May 15:42:30 with 10 May picked
            // becomes 10 May 00:00:30.
            DatePickerDialog(
                fragment.requireActivity(), { _, year, month, day ->
                    cal.set(year, month, day)
                    // 設置清晨 12:00
                    cal.set(Calendar.HOUR_OF_DAY, 0)
                    cal.set(Calendar.MINUTE, 0)
                    fragment.setSelectedDate(cal.time)
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
    }
}
