/*
 * Shows player and team stat comparisons for one match. It reads the MatchEntry from its arguments
 * and shares the activity-scoped MatchPageViewModel. onViewCreated maps the entry's league name to
 * a League, builds one StatCompareAdapter for players and one for teams, observes
 * matchStatCompareData, and then requests the load. Each emission keeps only rows with non-empty
 * homeData, hides the header of any section left empty, and swaps the stats container for the
 * no-content view when both sections are empty.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.api.League
import net.telnorel.ns.R
import net.telnorel.ns.entity.MatchCompareData
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.entity.StatCompare
import net.telnorel.ns.databinding.MatchCompareBinding

class MatchStatCompareFragment : Fragment() {
    private lateinit var matchEntry: MatchEntry
    lateinit var viewModel: MatchPageViewModel
    lateinit var binding: MatchCompareBinding
    lateinit var playerAdapter: StatCompareAdapter
    lateinit var teamAdapter: StatCompareAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        matchEntry = requireNotNull(arguments).get("param_match_entry") as MatchEntry
        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, net.telnorel.def.ns.R.layout.fragment_match_stat_compare, container, false)
        val view = binding.root
        // A PREPARED match starts with the stats container hidden. The observer later sets its
        // visibility from the data, so the container reappears if any row has homeData.
        if (matchEntry.live_status == MatchStatus.PREPARED) {
            view.findViewById<View>(R.id.container_matchStat).visibility = View.GONE
        }
        // Bound LiveData follows the activity's lifecycle rather than the view's lifecycle.
        binding.lifecycleOwner = activity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The match is on the exact leagueName string. Any name not listed here falls through to
        // League.NBA.
        val league = when (matchEntry.leagueName) {
            "英超" -> League.PREMIER
            "CBA" -> League.CBA
            "西甲" -> League.LA_LIGA
            "意甲" -> League.SERIE_A
            "德甲" -> League.BUNDESLIGA
            "K联赛" -> League.K
            else -> League.NBA
        }
        // Both adapters get the same league, and CompareType is what separates player rows from
        // team rows.
        playerAdapter = StatCompareAdapter(CompareType.PLAYER, league)
        teamAdapter = StatCompareAdapter(CompareType.TEAM, league)
        view.findViewById<RecyclerView>(R.id.rv_playerCompareStat).adapter = playerAdapter
        view.findViewById<RecyclerView>(R.id.rv_teamCompareStat).adapter = teamAdapter
        viewModel.matchStatCompareData.observe(viewLifecycleOwner, Observer {
            // The player tab flag is true only for League.CBA.
            binding.setPlayerTab(league == League.CBA)
            binding.setMatchCompareData(it)

            // The team header is hidden when no team row has non-empty homeData. For example,
            // three rows that all have empty homeData hide it, but one filled row shows it.
            if (it.teamCompareStat.filter { it.homeData.isNotEmpty() }.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_team).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_team).visibility = View.VISIBLE
            }
            if (it.playerCompareStat.filter { it.homeData.isNotEmpty() }.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_player).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_player).visibility = View.VISIBLE
            }
            // When both filtered sections are empty, the no-content view shows and the footer and
            // container are hidden. Otherwise the container is shown, even for a PREPARED match.
            if (it.playerCompareStat.filter { it.homeData.isNotEmpty() }.isEmpty() && it.teamCompareStat.filter { it.homeData.isNotEmpty() }.isEmpty()) {
                requireView().findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.footer).visibility = View.GONE
                view.findViewById<View>(R.id.container_matchStat).visibility = View.GONE
            } else {
                view.findViewById<View>(R.id.container_matchStat).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.footer).visibility = View.VISIBLE
            }
            // The adapters get the same filtered lists that decided visibility above, so a hidden
            // header always sits over an empty list.
            playerAdapter.submitList(it.playerCompareStat.filter { it.homeData.isNotEmpty() })
            teamAdapter.submitList(it.teamCompareStat.filter { it.homeData.isNotEmpty() })
        })
        // This load receives the whole entry, while the history load receives only matchID.
        viewModel.loadMatchStatCompare(matchEntry)
    }

    companion object Factory {
        fun newInstance(matchEntry: MatchEntry): MatchStatCompareFragment {
            val fragment = MatchStatCompareFragment()
            val args = Bundle()
            // This key must match the one read in onCreate.
            args.putParcelable("param_match_entry", matchEntry)
            fragment.arguments = args
            return fragment
        }
    }


}
