/*
 * Shows team standing tables for the League passed in through newInstance. onCreate reads the
 * league back from the arguments, and onCreateView then picks which lists, titles and season
 * spinner to show for it and subscribes to StatViewModel LiveData. onResume starts loading. For
 * football it fetches a season list; that fills the spinner, and each selection in the spinner
 * fetches that season's stats. For basketball it fetches stats directly. The list observers derive
 * teamPointStatError, and a separate observer on that flag switches the titles, footer and
 * no-content view, so visibility follows the data rather than the league alone.
 */
package net.telnorel.ns.view.statistic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.HorizontalScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.R as NsR
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.FootballSeasonStatEntry
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.ns.view.section.NSRecyclerView
import net.telnorel.api.getSportType

class StatTabTeamPointStandingFragment : Fragment() {

    /**
     * Scoped to this fragment and assigned in onCreateView; onResume relies on it already being
     * set, which holds because the view is created before the fragment resumes.
     */
    private lateinit var viewModel: StatViewModel
    private lateinit var eastStatAdapter: StatAdapter
    /**
     * westStatAdapter is assigned in every league branch and backs the only list for non-NBA
     * leagues; eastStatAdapter is assigned only for NBA.
     */
    private lateinit var westStatAdapter: StatAdapter
    private lateinit var league: League
    private lateinit var seasonAdapter: ArrayAdapter<CharSequence>

    /**
     * Written only by the seasonList observer; the spinner maps a selected position straight into
     * it, so it must keep the order of the names in seasonAdapter.
     */
    private lateinit var seasonList: List<SeasonEntry>
    /**
     * Updated on each spinner selection and passed to fetchFootballSeasonStats.
     */
    private lateinit var currentSeason: SeasonEntry

    /**
     * Shared by every adapter in this fragment. Each click is logged first and then opens the
     * entity page; once the fragment is detached, activity is null and the click is ignored.
     */
    private val itemListener = object : StatClickListener {
        override fun onPlayerClick(entry: PlayerEntry) {
            activity?.let {
                // Sport type 0 picks the basketball event name; any other value logs the soccer
                // event.
                if (getSportType(activity!!) == 0) {
                    TrackingUtil.trackEvent("NS_Data_Basketball_Click_Player", mutableMapOf("Player_id" to entry.playerID))
                }else {
                    TrackingUtil.trackEvent("NS_Data_Soccer_Click_Player", mutableMapOf("Player_id" to entry.playerID))
                }
                PlayerPageActivity.start(activity!!, entry, league, getSportType(activity!!))
            }
        }

        override fun onTeamClick(entry: TeamEntry) {
            activity?.let {
                if (getSportType(activity!!) == 0) {
                    TrackingUtil.trackEvent("NS_Data_Basketball_Click_Team", mutableMapOf("Team_id" to entry.teamID))
                }else {
                    TrackingUtil.trackEvent("NS_Data_Soccer_Click_Team", mutableMapOf("Team_id" to entry.teamID))
                }
                // A team whose teamID is "-1" is still tracked, but no team page is opened for it.
                if (entry.teamID != "-1") {
                    TeamPageActivity.start(it, entry, league, getSportType(activity!!))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws if the fragment was built without arguments, and the cast fails if
        // the stored value is not a League; newInstance supplies both.
        league = requireNotNull(arguments).get(PARAM_LEAGUE) as League
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_team_standing_stat, container, false)
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        // Starts empty and is filled only by the seasonList observer.
        seasonAdapter = ArrayAdapter(view.context, R.layout.view_spinner)
        seasonAdapter.setDropDownViewResource(R.layout.view_spinner_item)
        view.findViewById<Spinner>(NsR.id.spinner_season).adapter = seasonAdapter
        // Also fires after the seasonList observer calls setSelection, so loading the season list
        // leads on to a stats fetch for the chosen season.
        view.findViewById<Spinner>(NsR.id.spinner_season).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                currentSeason = seasonList[position]
                viewModel.fetchFootballSeasonStats(league, currentSeason)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Pull-to-refresh is disabled, so the spinner indicator moves only through
        // isRefreshingLiveData.
        view.findViewById<SwipeRefreshLayout>(NsR.id.swipeRefreshLayout).setProgressViewOffset(true,0,50)
        view.findViewById<SwipeRefreshLayout>(NsR.id.swipeRefreshLayout).isEnabled = false

        // NBA uses both conference lists. CBA uses only the west list with the same row type. The
        // six football leagues use the west list with FOOTBALL_TEAM_SEASON rows and the season
        // spinner. Every other league gets FIBA_RANK rows in the west list under the FIBA title.
        if (league == League.NBA) {
            eastStatAdapter = StatAdapter(inflater, StatViewType.NBA_TEAM_SEASON, league, itemListener)
            westStatAdapter = StatAdapter(inflater, StatViewType.NBA_TEAM_SEASON, league, itemListener)
            view.findViewById<NSRecyclerView>(NsR.id.rv_eastStat).setAdapterWithFooter(eastStatAdapter, eastStatAdapter.createHeaderView(), null, false)
            view.findViewById<NSRecyclerView>(NsR.id.rv_westStat).setAdapterWithFooter(westStatAdapter, westStatAdapter.createHeaderView(), null, false)
            view.findViewById<NSRecyclerView>(NsR.id.rv_eastStat).isVisible = true
            view.findViewById<Spinner>(NsR.id.spinner_season).isVisible = false
            view.findViewById<TextView>(NsR.id.title_west).text = context!!.getString(R.string.west_stat)
            view.findViewById<TextView>(NsR.id.title_east).text = context!!.getString(R.string.east_stat)
            view.findViewById<RecyclerView>(NsR.id.rv_eastStat).isNestedScrollingEnabled = false
            view.findViewById<RecyclerView>(NsR.id.rv_westStat).isNestedScrollingEnabled = false
            view.findViewById<HorizontalScrollView>(NsR.id.eastStat_container).isNestedScrollingEnabled = false
            view.findViewById<HorizontalScrollView>(NsR.id.westStat_container).isNestedScrollingEnabled = false
        } else if (league == League.CBA) {
            view.findViewById<NSRecyclerView>(NsR.id.rv_eastStat).isVisible = false
            view.findViewById<Spinner>(NsR.id.spinner_season).isVisible = false
            westStatAdapter = StatAdapter(inflater, StatViewType.NBA_TEAM_SEASON, league, itemListener)
            view.findViewById<NSRecyclerView>(NsR.id.rv_westStat).setAdapterWithFooter(westStatAdapter, westStatAdapter.createHeaderView(), null, false)
            view.findViewById<RecyclerView>(NsR.id.rv_westStat).isNestedScrollingEnabled = false
            view.findViewById<HorizontalScrollView>(NsR.id.westStat_container).isNestedScrollingEnabled = false
        } else if (league == League.PREMIER ||
                league == League.SERIE_A ||
                league == League.LA_LIGA ||
                league == League.BUNDESLIGA ||
                league == League.FRAD1 ||
                league == League.K) {
            view.findViewById<NSRecyclerView>(NsR.id.rv_eastStat).isVisible = false
            view.findViewById<Spinner>(NsR.id.spinner_season).isVisible = true
            westStatAdapter = StatAdapter(inflater, StatViewType.FOOTBALL_TEAM_SEASON, league, itemListener)
            view.findViewById<NSRecyclerView>(NsR.id.rv_westStat).setAdapterWithFooter(westStatAdapter, westStatAdapter.createHeaderView(), null, false)
            view.findViewById<RecyclerView>(NsR.id.rv_westStat).isNestedScrollingEnabled = false
            view.findViewById<HorizontalScrollView>(NsR.id.westStat_container).isNestedScrollingEnabled = false
        } else {
            view.findViewById<NSRecyclerView>(NsR.id.rv_eastStat).isVisible = false
            view.findViewById<Spinner>(NsR.id.spinner_season).isVisible = false
            view.findViewById<TextView>(NsR.id.title_west).text = context!!.getString(R.string.fiba_stat)
            westStatAdapter = StatAdapter(inflater, StatViewType.FIBA_RANK, league, itemListener)
            view.findViewById<NSRecyclerView>(NsR.id.rv_westStat).setAdapterWithFooter(westStatAdapter, westStatAdapter.createHeaderView(), null, false)
            view.findViewById<RecyclerView>(NsR.id.rv_westStat).isNestedScrollingEnabled = false
            view.findViewById<HorizontalScrollView>(NsR.id.westStat_container).isNestedScrollingEnabled = false
        }

        // The three list observers all write the same error flag; the NBA conference lists set it
        // only when both of them are empty.
        viewModel.eastTeamPointStat.observe(viewLifecycleOwner, Observer {
            view.findViewById<NSRecyclerView>(NsR.id.rv_eastStat).submitList(it)
            // Whichever conference arrives first reads the other's current value. For example,
            // east empty while west is still null gives true, and a later west list of 15 teams
            // flips the flag to false.
            if (it.isNullOrEmpty() && viewModel.westTeamPointStat.value.isNullOrEmpty()) {
                // postValue hands the flag over to the main thread later, so the
                // teamPointStatError observer runs after this callback returns.
                viewModel.teamPointStatError.postValue(true)
            } else{
                viewModel.teamPointStatError.postValue(false)
            }
        })
        viewModel.westTeamPointStat.observe(viewLifecycleOwner, Observer {
            view.findViewById<NSRecyclerView>(NsR.id.rv_westStat).submitList(it)
            if (it.isNullOrEmpty() && viewModel.eastTeamPointStat.value.isNullOrEmpty()) {
                viewModel.teamPointStatError.postValue(true)
            } else{
                viewModel.teamPointStatError.postValue(false)
            }
        })
        viewModel.fibaTeamStat.observe(viewLifecycleOwner, Observer {
            // The FIBA ranking is written into the same west list that the other leagues use.
            view.findViewById<NSRecyclerView>(NsR.id.rv_westStat).submitList(it)
            if (it.isNullOrEmpty()) {
                viewModel.teamPointStatError.postValue(true)
            } else{
                viewModel.teamPointStatError.postValue(false)
            }
        })
        viewModel.isRefreshingLiveData.observe(viewLifecycleOwner, RefreshObserver(view))

        // The conference titles are shown only for NBA, each over a non-empty list; a loaded FIBA
        // ranking shows its title, and every other league hides them.
        viewModel.teamPointStatError.observe(viewLifecycleOwner, Observer<Boolean>{
            if (it) {
                view.findViewById<TextView>(NsR.id.title_east).visibility = View.GONE
                view.findViewById<TextView>(NsR.id.title_west).visibility = View.GONE
                view.findViewById<TextView>(NsR.id.footer).visibility = View.GONE
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.VISIBLE
            }else {
                // For every league except NBA, CBA included, the west title depends on
                // fibaTeamStat rather than westTeamPointStat.
                if (league == League.NBA) {
                    view.findViewById<TextView>(NsR.id.title_east).visibility = if (viewModel.eastTeamPointStat.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                    view.findViewById<TextView>(NsR.id.title_west).visibility = if (viewModel.westTeamPointStat.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                }else {
                    view.findViewById<TextView>(NsR.id.title_east).visibility = View.GONE
                    view.findViewById<TextView>(NsR.id.title_west).visibility = if (viewModel.fibaTeamStat.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                view.findViewById<TextView>(NsR.id.footer).visibility = View.VISIBLE
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.GONE
            }
        })

        // Football season stats do not use teamPointStatError; SeasonStatObserver sets the footer
        // and the no-content view itself.
        viewModel.footballTeamStat.observe(viewLifecycleOwner, SeasonStatObserver(view))

        viewModel.seasonList.observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) {
                // An empty or null season list hides the whole season section and shows the
                // no-content view.
                requireView().findViewById<ConstraintLayout>(NsR.id.section_season).visibility = View.GONE
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.VISIBLE
            }else {
                requireView().findViewById<ConstraintLayout>(NsR.id.section_season).visibility = View.VISIBLE
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.GONE
            }
            // The list is stored before the adapter is refilled and the selection is reset. That
            // order makes the selection callback index into the new list rather than the previous
            // one.
            seasonList = it
            seasonAdapter.clear()
            // The inner `it` is a single SeasonEntry; the spinner shows only its name.
            seasonAdapter.addAll(it.map { it.name })
            seasonAdapter.notifyDataSetChanged()
            view.findViewById<Spinner>(NsR.id.spinner_season).setSelection(0)
        })

        return view
    }

    override fun onResume() {
        super.onResume()

        // sport type 0 is basketball, 1 is football
        when (getSportType(activity!!)) {
            1 -> {
                viewModel.fetchSeasonList(league.slug)
            }
            0 -> viewModel.fetchStatsByType(league)
            else -> {
            }
        }
    }

    /**
     * Holds the inflated root view and mirrors the refreshing flag onto the SwipeRefreshLayout.
     */
    private class RefreshObserver(private val view: View) : Observer<Boolean> {
        override fun onChanged(it: Boolean?) {
            // A null value returns early and leaves the indicator in its current state.
            view.findViewById<SwipeRefreshLayout>(NsR.id.swipeRefreshLayout).isRefreshing = it ?: return
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null or empty list hides the footer and shows the no-content view; the list is submitted
     * to the west RecyclerView in both cases.
     */
    private class SeasonStatObserver(private val view: View) : Observer<List<FootballSeasonStatEntry>> {
        override fun onChanged(it: List<FootballSeasonStatEntry>?) {
            if (it.isNullOrEmpty()) {
                view.findViewById<TextView>(NsR.id.footer).visibility = View.GONE
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.VISIBLE
            }else {
                view.findViewById<TextView>(NsR.id.footer).visibility = View.VISIBLE
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.GONE
            }
            view.findViewById<NSRecyclerView>(NsR.id.rv_westStat).submitList(it)
        }
    }

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the league, and onCreate, which reads it.
         */
        private const val PARAM_LEAGUE = "param_league"

        /**
         * The league is stored as a Serializable in the arguments, so onCreate can read it back
         * after the fragment is recreated.
         */
        fun newInstance(league: League): StatTabTeamPointStandingFragment {
            val fragment = StatTabTeamPointStandingFragment()
            val args = Bundle()
            args.putSerializable(PARAM_LEAGUE, league)
            fragment.arguments = args
            return fragment
        }
    }
}
