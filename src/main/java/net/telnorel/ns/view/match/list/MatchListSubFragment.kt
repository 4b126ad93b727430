/*
 * Shows one league's page. It reads its League from the fragment arguments and builds a
 * LeagueTabPagerAdapter in its own ViewPager, whose tab strip is hidden. Page views are reported
 * through a tracker that names positions 0 and 1. Sport type changes are passed on to child
 * fragments that listen for them. currentFragment gives the parent access to the adapter's current
 * fragment for date changes.
 */
package net.telnorel.ns.view.match.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.telnorel.api.League
import net.telnorel.api.PageTrackingListener
import net.telnorel.ns.view.SportTypeProvider.SportTypeListener
import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.api.getSportType

class MatchListSubFragment : Fragment(), SportTypeListener{

    companion object Factory {
        fun newInstance(type: League ): MatchListSubFragment {
            return MatchListSubFragment().apply {
                arguments = Bundle().apply {
                    // The League is stored as Serializable under "param_type", so onCreate can
                    // read it back whenever the fragment is created from these arguments.
                    putSerializable("param_type", type)
                }
            }
        }
    }

    private val pageTracker = PageTrackingListener(mapOf(
        0 to "game_newest",  // 最新比賽
        1 to "game_feed"
    ))

    override fun onSportTypeChanged(type: Int) {
        // The adapter is assigned only in onViewCreated, so a change that arrives before then is
        // not passed on.
        if (::adapter.isInitialized) {
            // 通知各 TAB 更新類型
            adapter.getFragments().forEach { tab ->
                tab.let {
                    if (it is SportTypeListener) {
                        it.onSportTypeChanged(getSportType(requireActivity()))
                    }
                }
            }
        }
    }

    private lateinit var type: League

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was made without arguments, for example without going through
        // newInstance.
        requireNotNull(arguments).let {
            type = it.get("param_type") as League
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_subfragment, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            pageTracker.reportPageLeft()
        }else{
            pageTracker.reportPageEntered()
        }
    }

    override fun onPause() {
        super.onPause()
        pageTracker.reportPageLeft()
    }

    override fun onResume() {
        super.onResume()
        pageTracker.reportPageEntered()
    }

    lateinit var adapter: LeagueTabPagerAdapter

    /**
     * Reading this before onViewCreated throws, because the lateinit adapter is not set yet.
     */
    val currentFragment: MatchTabFragment?
        get() = adapter.currentFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = LeagueTabPagerAdapter(
            context,
            type,
            childFragmentManager
        )
        requireView().findViewById<ViewPager>(NsR.id.pager).adapter = adapter
        requireView().findViewById<ViewPager>(NsR.id.pager)
            .addOnPageChangeListener(pageTracker)
        requireView().findViewById<TabLayout>(NsR.id.pagerTab)
            .setupWithViewPager(requireView().findViewById(NsR.id.pager))
        // The tabs stay linked to the pager but are hidden from view. The cast works because
        // TabLayout extends HorizontalScrollView.
        requireView().findViewById<HorizontalScrollView>(NsR.id.pagerTab).visibility =
            View.GONE
    }
}
