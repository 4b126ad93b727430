/*
 * Hosts the football team page: the team name and icon, a radar chart of ranking measurements and
 * a four-tab pager of child pages. onCreate reads the team ID, league and sport type from the
 * arguments written by newInstance. It then gets a TeamDataViewModel scoped to this fragment,
 * which is given the activity-scoped TeamDataSharedViewModel, and registers the observers.
 * onViewCreated builds the child fragments, wires the pager and tabs, and then requests radar
 * data, which redraws the chart when it arrives.
 */
package net.telnorel.ns.view.entitypage.team

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import net.telnorel.def.ns.R
import net.telnorel.api.League
import rorbin.q.radarview.RadarView
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.getPlaceholderOptions

/**
 * A simple [Fragment] subclass.
 * Use the [FootballTeamDataFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class FootballTeamDataFragment : Fragment() {
    private lateinit var teamID: String
    private var sportType: Int = 0

    private lateinit var viewModel: TeamDataViewModel

    private lateinit var league: League

    /**
     * This is filled in onViewCreated and the adapter holds the same list, so its order sets the
     * tab order that getPageTitle relies on.
     */
    private var fragments: List<Fragment>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys must match the ones newInstance writes. A missing team ID or a value of the
        // wrong type throws here.
        val args = requireNotNull(arguments)
        teamID = args.getString("param_team_id")!!
        league = args["param_league"] as League
        sportType = args["param_sport_type"] as Int
        val sharedViewModel = ViewModelProviders.of(activity!!).get(TeamDataSharedViewModel::class.java)

        viewModel = ViewModelProviders.of(this, TeamDataViewModel.TeamDataViewModelFactory(teamID, league, sharedViewModel))[TeamDataViewModel::class.java]

        // Both observers reach their views through requireView. LiveData bound to this fragment
        // delivers only once the fragment is started, which comes after onViewCreated has inflated
        // the layout.
        viewModel.teamProfile.observe(this, Observer {

            activity?.setTitle(it.entry.name)
            val request = Glide.with(this).load(it.entry.iconURL)
            request.apply(getPlaceholderOptions(league))
            request.apply(GlideOptionSmall)
            request.into(requireView().findViewById<ImageView>(R.id.iv_avatar))
        })

        viewModel.footballTopRankingMeasurement.observe(this, Observer {
            requireView().findViewById<RadarView>(R.id.radarView).setVertexText(it.titles)
            // The chart is cleared on every emission so data from an earlier emission is not kept.
            // When levels is empty, the chart is left with only the new vertex titles.
            requireView().findViewById<RadarView>(R.id.radarView).clearRadarData()
            if (it.levels.isNotEmpty()){
                requireView().findViewById<RadarView>(R.id.radarView).addData(rorbin.q.radarview.RadarData(it.levels, 0xFFBD3B3B.toInt()))
            }
        })
        setHasOptionsMenu(true)

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_football_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Tab order is performance, roster, match list, profile, matching positions 0 to 3 in
        // getPageTitle. Each child builds its own view model from the same team ID and league.
        fragments = listOf(FootballTeamPerformanceFragment.newInstance(teamID, league),
                TeamRosterFragment.newInstance(teamID, league, sportType),
                TeamMatchListFragment.newInstance(
                        teamID,
                        league,
                        sportType),
                FootballTeamProfileFragment.newInstance(teamID, league))

        // The pager is looked up in the host activity and paged with this fragment's child
        // fragment manager. Setting the offscreen limit to the page count keeps all four pages
        // alive.
        activity?.let { host ->
            val viewPager = host.findViewById<ViewPager>(R.id.pagePager)
            viewPager.adapter = TabPagerAdapter(viewPager.context, fragments!!, childFragmentManager).also {
                viewPager.offscreenPageLimit = it.count
            }
        }

        // The tab layout belongs to this fragment's view but takes the pager from the host
        // activity, so it shows the four titles supplied by TabPagerAdapter.
        requireView().findViewById<TabLayout>(R.id.pagerTab).setupWithViewPager(requireView().findViewById(R.id.pagePager))

        // This is requested after the pager is wired; the result reaches the chart through the
        // radarView observer registered in onCreate.
        viewModel.loadFootballRadarPerformance(1)
    }


    class TabPagerAdapter(private val context : Context?, private val fragments: List<Fragment>, fm: FragmentManager) :
            FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // A null context throws here. Any position past 3 gets an empty title.
            val context = this.context!!
            return when(position){
                0-> context.getString(R.string.team_title_performance)
                1-> context.getString(R.string.team_title_lineup)
                2-> context.getString(R.string.team_title_match_schedule)
                3-> context.getString(R.string.player_title_profile)
                else-> ""
            }
        }
    }

    /**
     * Use this to build the fragment, because onCreate requires all three arguments and fails
     * without them.
     */
    companion object {
        fun newInstance(teamID: String, league: League, sportType: Int): FootballTeamDataFragment {
            return FootballTeamDataFragment().apply {
                arguments = Bundle().apply {
                    putString("param_team_id", teamID)
                    putSerializable("param_league", league)
                    putInt("param_sport_type", sportType)
                }
            }
        }
    }
}
