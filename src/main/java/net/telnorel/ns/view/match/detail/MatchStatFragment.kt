/*
 * Shows home and away player statistics for one match, taken from the MatchEntry passed in the
 * fragment's arguments. onCreate reads the entry and gets the MatchPageViewModel scoped to the
 * activity, so the data is shared with sibling fragments. onViewCreated builds one StatAdapter per
 * side and observes viewModel.matchStatData. Each emission sets the visibility of the empty-state
 * view, the footer and the headers, then pushes the side lists into the two recycler views.
 * Loading starts at the end of onViewCreated, and a pull-to-refresh gesture loads again.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.databinding.MatchStatBinding
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.view.section.NSRecyclerView
import net.telnorel.ns.view.statistic.StatAdapter
import net.telnorel.ns.view.statistic.StatViewType

class MatchStatFragment : androidx.fragment.app.Fragment() {

    /**
     * Set in onCreate from the activity's ViewModelProvider, so every fragment of the same
     * activity gets the same instance.
     */
    private lateinit var viewModel: MatchPageViewModel
    private lateinit var matchEntry: MatchEntry
    private lateinit var league: League
    private lateinit var binding: MatchStatBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws if the fragment was built without arguments. The cast expects the
        // Parcelable stored by newInstance under PARAM_MATCH_ENTRY.
        matchEntry = requireNotNull(arguments).get(PARAM_MATCH_ENTRY) as MatchEntry
        // Matches the lowercased leagueName against each League slug. If no slug matches, NBA is
        // used.
        league = League.values().find { it.slug == matchEntry.leagueName.toLowerCase() } ?: League.NBA

        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_match_stat, container, false)
        val rootView = binding.root
        if (matchEntry.live_status == MatchStatus.FINISHED)
            // A finished match hides the stat container from the start. The observer changes this
            // container only while the match is PLAYING, so it stays hidden here.
            rootView.findViewById<View>(R.id.container_matchStat).visibility = View.GONE

        binding.lifecycleOwner = activity

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // Both adapters get the league field resolved in onCreate, not the local league declared
        // below.
        val homeStat = StatAdapter(layoutInflater, StatViewType.PLAYER_MATCH, league)
        val awayStat = StatAdapter(layoutInflater, StatViewType.PLAYER_MATCH, league)
        // This local shadows the field for the rest of the method. It maps the raw leagueName text
        // to a League, falling back to NBA. For example, "CBA" gives League.CBA. Below, the local
        // decides only the CBA handling in the observer.
        var league: League
        when (matchEntry.leagueName) {
            "K联赛" -> league = League.K
            "意甲" -> league = League.SERIE_A
            "德甲" -> league = League.BUNDESLIGA
            "西甲" -> league = League.LA_LIGA
            "英超" -> league = League.PREMIER
            "CBA" -> league= League.CBA
            else -> league = League.NBA
        }


        view.findViewById<NSRecyclerView>(R.id.rv_homeStat).setAdapterWithFooter(
                    homeStat,
                    homeStat.createHeaderView()
                )
        view.findViewById<NSRecyclerView>(R.id.rv_awayStat).setAdapterWithFooter(
            awayStat,
            awayStat.createHeaderView()
        )
        // With nested scrolling turned off on both lists and their horizontal containers, none of
        // them sends nested scroll events to a scrolling parent.
        view.findViewById<RecyclerView>(R.id.rv_homeStat).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.rv_awayStat).isNestedScrollingEnabled = false
        view.findViewById<HorizontalScrollView>(R.id.homeStat_container).isNestedScrollingEnabled = false
        view.findViewById<HorizontalScrollView>(R.id.awayStat_container).isNestedScrollingEnabled = false
        viewModel.matchStatData
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer { baseballInningData ->
                //CBA主客场特殊处理
                view.findViewById<SwipeRefreshLayout>(R.id.container).isRefreshing = false
                // The "no content" view appears only when both sides are null or empty, and the
                // footer is then hidden. If either side has players, the reverse applies.
                if (baseballInningData.awayPlayerStat.isNullOrEmpty() && baseballInningData.homePlayerStat.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.footer).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.footer).visibility = View.VISIBLE
                }
                // Only during a live match does the stat container follow the data, showing once
                // either side has players.
                if (matchEntry.live_status == MatchStatus.PLAYING){
                if (baseballInningData.awayPlayerStat.isNullOrEmpty() && baseballInningData.homePlayerStat.isNullOrEmpty()) {
                    view.findViewById<View>(R.id.container_matchStat).visibility = View.GONE
                } else {
                    view.findViewById<View>(R.id.container_matchStat).visibility = View.VISIBLE
                }}

                // tv_player follows the away list and tv_team follows the home list. Each header
                // is hidden when its list is null or empty.
                if (baseballInningData.awayPlayerStat.isNullOrEmpty())
                    requireView().findViewById<TextView>(R.id.tv_player).visibility = View.GONE
                else  requireView().findViewById<TextView>(R.id.tv_player).visibility = View.VISIBLE
                if (baseballInningData.homePlayerStat.isNullOrEmpty())
                    requireView().findViewById<TextView>(R.id.tv_team).visibility = View.GONE
                else  requireView().findViewById<TextView>(R.id.tv_team).visibility = View.VISIBLE

                // The loading flag is true exactly when the local league is CBA.
                binding.setLoading(league==League.CBA)
                binding.setMatchStat(baseballInningData)
                // For CBA the lists are swapped: rv_homeStat shows awayPlayerStat and rv_awayStat
                // shows homePlayerStat. Every other league keeps home in rv_homeStat.
                if (league==League.CBA){
                    view.findViewById<NSRecyclerView>(R.id.rv_homeStat)
                        .submitList(baseballInningData.awayPlayerStat)
                    view.findViewById<NSRecyclerView>(R.id.rv_awayStat)
                        .submitList(baseballInningData.homePlayerStat)

                }else {
                    view.findViewById<NSRecyclerView>(R.id.rv_homeStat)
                        .submitList(baseballInningData.homePlayerStat)
                    view.findViewById<NSRecyclerView>(R.id.rv_awayStat)
                        .submitList(baseballInningData.awayPlayerStat)
                }
                view.findViewById<SwipeRefreshLayout>(R.id.container).isRefreshing = false
            })
        // Refresh passes true as the second argument, while the first load below passes false. The
        // observer stops the spinner on the next emission.
        view.findViewById<SwipeRefreshLayout>(R.id.container).setOnRefreshListener {
            viewModel.loadMatchStat(matchEntry, true)
        }
        viewModel.loadMatchStat(matchEntry, false)
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.

         * @param matchEntry Parameter 1
         * @return A new instance of fragment MatchStatFragment.
         */
        fun newInstance(matchEntry: MatchEntry) = MatchStatFragment()
            .apply {
                // onCreate reads the entry back under PARAM_MATCH_ENTRY, so the key and the
                // Parcelable type must match here.
                arguments = Bundle().apply {
                    putParcelable(PARAM_MATCH_ENTRY, matchEntry)
                }
            }

        const val PARAM_MATCH_ENTRY = "param_match_entry"
    }
}
