/*
 * Shows one league's statistics as a tabbed pager of sub-pages. onCreate reads the League from the
 * arguments written by newInstance and picks the page set: CBA and NBA get team standings and
 * players, and every other league also gets team ranking and match pages. onViewCreated then puts
 * those fragments and a page tracker, whose positions follow the list order, into the pager, so it
 * needs onCreate to have run first. Resume, pause and hide changes report to the tracker as the
 * page being entered or left.
 */
package net.telnorel.ns.view.statistic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import net.telnorel.api.League
import net.telnorel.api.PageTrackingListener
import net.telnorel.def.ns.R

class StatSubFragment : Fragment() {

    lateinit var leagueType: League

    lateinit var adapter: StatPagerAdapter

    private var fragments: List<Fragment>? = null

    private var pageTracker: PageTrackingListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if arguments are absent, and the cast fails if the stored value is not a League.
        leagueType = requireNotNull(arguments).get("param_type") as League
        if (leagueType == League.CBA || leagueType == League.NBA) {
            // The page fragments are built once here and reused by every view this fragment
            // creates.
            fragments =
                arrayOf(
                    StatTabTeamPointStandingFragment.newInstance(leagueType),
                    StatTabPlayerFragment.newInstance(leagueType)
                ).asList()
            // set page tracking listener
            pageTracker = PageTrackingListener(
                mapOf(
                    0 to "statistics_team_list", 1 to "statistics_player_list"
                )
            )

        } else {
            // Any league other than CBA and NBA gets four pages.
            fragments =
                arrayOf(
                    StatTabTeamPointStandingFragment.newInstance(leagueType),
                    StatTabPlayerFragment.newInstance(leagueType),
                    StatTabTeamFragment.newInstance(leagueType),
                    StatTabMatchFragment.newInstance(leagueType)
                ).asList()
            // set page tracking listener
            pageTracker = PageTrackingListener(
                mapOf(
                    0 to "statistics_team_list",
                    1 to "statistics_player_list",
                    2 to "statistics_team_rank",
                    3 to "statistics_match"
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subfragment, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pageTracker?.reportPageLeft()
        } else {
            pageTracker?.reportPageEntered()
        }
    }

    override fun onPause() {
        super.onPause()
        pageTracker?.reportPageLeft()
    }

    override fun onResume() {
        super.onResume()
        pageTracker?.reportPageEntered()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // set page adapter
        adapter =
            StatPagerAdapter(context, fragments!!, leagueType, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.pager).adapter = adapter

        // The tracker reports each tab selection by position, using the names set in onCreate.
        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(pageTracker!!)
        requireView().findViewById<TabLayout>(R.id.pagerTab)
            .setupWithViewPager(requireView().findViewById(R.id.pager))
    }

    companion object Factory {
        fun newInstance(type: League): StatSubFragment {
            val fragment = StatSubFragment()
            val bundle = Bundle()
            // Stored as Serializable under the same key that onCreate reads back and casts to
            // League.
            bundle.putSerializable("param_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
