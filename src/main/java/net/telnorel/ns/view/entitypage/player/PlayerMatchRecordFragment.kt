/*
 * Shows a player's per-match stats and season averages for one league, with a spinner to pick the
 * season and tabs to pick the sub-season. onCreate reads the arguments packed by newInstance,
 * builds the view model, asks for the season list and sets a default sub-season. onViewCreated
 * attaches the adapters and listeners, then subscribes to three LiveData streams whose results
 * fill the two recycler views. Every change of season or sub-season goes through loadStats.
 * loadStats needs currentSeason to be set first, and setSubSeason checks this.
 */
package net.telnorel.ns.view.entitypage.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import net.telnorel.api.MatchType
import net.telnorel.api.League
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.view.section.NSRecyclerView
import net.telnorel.ns.view.statistic.StatAdapter
import net.telnorel.ns.view.statistic.StatViewType
import net.telnorel.def.ns.R

class PlayerMatchRecordFragment : Fragment(), TabLayout.OnTabSelectedListener {
    companion object {
        /**
         * The keys written here are the same keys onCreate reads back: the player entry goes in as
         * a Parcelable and the league as a Serializable.
         */
        fun newInstance(playerEntry: PlayerEntry, league: League): PlayerMatchRecordFragment {
            val args = Bundle()
            args.putParcelable("param_player_entry", playerEntry)
            args.putSerializable("param_league", league)
            val fragment = PlayerMatchRecordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var playerEntry: PlayerEntry
    private lateinit var viewModel: PlayerDataViewModel
    private lateinit var league: League

    private lateinit var matchStatAdapter: StatAdapter
    private lateinit var seasonAvgAdapter: StatAdapter
    private lateinit var seasonList: List<SeasonEntry>
    private lateinit var seasonAdapter: ArrayAdapter<CharSequence>

    private lateinit var currentSeason: SeasonEntry
    private lateinit var currentSubSeason: MatchType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key makes the matching non-null cast below throw instead of leaving a field
        // unset.
        val arguments = arguments ?: throw IllegalArgumentException("Required value was null.")
        playerEntry = arguments["param_player_entry"] as PlayerEntry
        league = arguments["param_league"] as League
        // The view model is scoped to this fragment, and its factory gets the player id,
        // PlayerDataSharedViewModel.EMPTY and the league.
        viewModel = ViewModelProviders.of(
                this,
                PlayerDataViewModel.PlayerDataViewModelFactory(playerEntry.playerID,
                        PlayerDataSharedViewModel.EMPTY, league)
        )[PlayerDataViewModel::class.java]
        // The season list arrives through the seasonList observer, which picks the first season
        // and starts the first stats load.
        viewModel.loadSeasonList(league.slug)
        // Default sub-season depends on the league
        currentSubSeason = when (league) {
            // After this default is set, the sub-season changes only through onTabSelected.
            League.FIBA -> MatchType.FIBA_GROUP
            League.CBA -> MatchType.CBA_REGULAR
            else -> MatchType.NBA_REGULAR
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_player_match_record, container, false)
        // Both adapters are built for every league, because onViewCreated attaches them to their
        // recycler views even when the averages container is hidden.
        matchStatAdapter = StatAdapter(inflater, StatViewType.PLAYER_PAGE_MATCH, league)
        seasonAvgAdapter = StatAdapter(inflater, StatViewType.PLAYER_MATCH, league)
        // Season selector and averages are only shown for NBA and CBA
        if (league != League.NBA && league != League.CBA) {
            root.findViewById<ConstraintLayout>(R.id.container_seasonSelector).visibility = View.GONE
            root.findViewById<LinearLayout>(R.id.average_container).visibility = View.GONE
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<NSRecyclerView>(R.id.rv_seasonMatchStat)
                .setAdapterWithFooter(matchStatAdapter, matchStatAdapter.createHeaderView())
        view.findViewById<NSRecyclerView>(R.id.rv_seasonAvgStat)
                .setAdapterWithFooter(seasonAvgAdapter, seasonAvgAdapter.createHeaderView())
        // Nested scrolling is turned off for both lists and both horizontal scroll containers, so
        // they do not join in nested scrolling with their parent.
        view.findViewById<RecyclerView>(R.id.rv_seasonMatchStat).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.rv_seasonAvgStat).isNestedScrollingEnabled = false
        view.findViewById<HorizontalScrollView>(R.id.avg_stat_container).isNestedScrollingEnabled = false
        view.findViewById<HorizontalScrollView>(R.id.season_stat_container).isNestedScrollingEnabled = false

        // The adapter starts empty and is filled by the seasonList observer, in the same order as
        // seasonList, so a spinner position indexes seasonList directly.
        seasonAdapter = ArrayAdapter(view.context, R.layout.view_spinner)
        seasonAdapter.setDropDownViewResource(R.layout.view_spinner_item)
        view.findViewById<Spinner>(R.id.spinner_season).adapter = seasonAdapter
        view.findViewById<Spinner>(R.id.spinner_season).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            @Instrumented
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                VdsAgent.onItemSelected(this, parent, view, position, id)
                // For example, picking the third spinner entry sets currentSeason to seasonList[2]
                // and then reloads both stats for the current sub-season.
                currentSeason = seasonList[position]
                loadStats()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // The fragment itself receives the tab callbacks, but only onTabSelected acts on them.
        view.findViewById<TabLayout>(R.id.layout_seasonTab).addOnTabSelectedListener(this)
        observeViewModel(view)
    }

    /**
     * Both requests use the same player, season and sub-season, so the match list and the averages
     * row describe the same period. If currentSeason is not yet set, the lateinit read throws.
     */
    private fun loadStats() {
        viewModel.loadPlayerMatchStat(playerID = playerEntry.playerID,
                seasonID = currentSeason.id, subSeasonID = currentSubSeason.code)
        viewModel.loadPlayerSeasonAvgStat(playerID = playerEntry.playerID,
                seasonID = currentSeason.id, subSeasonID = currentSubSeason.code)
    }

    private fun setSubSeason(subSeason: MatchType) {
        currentSubSeason = subSeason
        // A tab can be picked before any season exists, so the new sub-season is stored and used
        // once a season is chosen.
        if (::currentSeason.isInitialized) loadStats()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Maps the selected tab's label to a sub-season
        when (tab?.text) {
            // For example, the Regular tab gives CBA_REGULAR in CBA and NBA_REGULAR in any other
            // league. Preseason and playoff always map to NBA types, and a label that matches none
            // of these leaves the sub-season unchanged.
            getString(R.string.subseason_regular) -> setSubSeason(if (league == League.CBA) MatchType.CBA_REGULAR else MatchType.NBA_REGULAR)
            getString(R.string.subseason_preseason) -> setSubSeason(MatchType.NBA_PRESEASON)
            getString(R.string.subseason_playoff) -> setSubSeason(MatchType.NBA_PLAYOFF)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    private fun observeViewModel(root: View) {
        // Season names are appended to the spinner adapter in list order, and the list is kept so
        // spinner positions can be resolved back to entries.
        viewModel.seasonList.observe(viewLifecycleOwner,
                Observer { t ->
                    seasonList = t
                    seasonAdapter.addAll(t.map { it.name })
                    seasonAdapter.notifyDataSetChanged()
                    // For FIBA the season selector is hidden, so the first season is chosen and
                    // loaded right here rather than through the spinner listener.
                    root.findViewById<Spinner>(R.id.spinner_season).setSelection(0)
                    if (league == League.FIBA) {
                        currentSeason = seasonList[0]
                        loadStats()
                    }
                }
        )
        viewModel.playerMatchStatList.observe(viewLifecycleOwner,
                Observer { t ->
                    root.findViewById<NSRecyclerView>(R.id.rv_seasonMatchStat).submitList(t)
                }
        )
        // The average result becomes a single row, with the name, avatar and position copied from
        // playerEntry. A null result submits an empty list, which clears the row.
        viewModel.playerSeasonAvgStat.observe(viewLifecycleOwner,
                Observer { t ->
                    if (t != null) {
                        t.name = playerEntry.name
                        t.avatarURL = playerEntry.iconURL
                        t.position = playerEntry.position
                        root.findViewById<NSRecyclerView>(R.id.rv_seasonAvgStat).submitList(listOf(t))
                    } else {
                        root.findViewById<NSRecyclerView>(R.id.rv_seasonAvgStat).submitList(listOf<Any>())
                    }
                }
        )
    }
}
