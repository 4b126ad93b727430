/*
 * Shows a football match's formations, starting lineup, bench and substitution list, with titles
 * and visibility depending on whether the match is still PREPARED. newInstance stores the
 * MatchEntry in the arguments, and onCreate reads it back and gets a view model scoped to this
 * fragment. onViewCreated wires three adapters, registers observers on the view model's LiveData,
 * then starts the loads for the match ID. Each observer only toggles views and feeds its adapter.
 * The footer is shown by whichever observer first finds non-empty data and is never hidden again
 * here.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_foot_ball_roster.*
import kotlinx.android.synthetic.main.fragment_foot_ball_roster.view.*
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.repository.LineupType

class FootballRosterFragment : Fragment() {

    /**
     * Set once in onCreate from the arguments; its matchID drives every load and its live_status
     * picks the titles and the substitution behaviour.
     */
    private lateinit var matchEntry: MatchEntry
    lateinit var viewModel: MatchPageViewModel

    companion object Factory {
        /**
         * The key must match the one read in onCreate, because the entry is only carried in the
         * arguments Bundle.
         */
        fun newInstance(matchEntry: MatchEntry): FootballRosterFragment {
            val fragment = FootballRosterFragment()
            fragment.apply {
                arguments = Bundle().apply {
                    putParcelable("param_match_entry", matchEntry)
                }
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without arguments, for example through the bare
        // constructor instead of newInstance.
        matchEntry = requireNotNull(arguments)["param_match_entry"] as MatchEntry
        // Scoped to this fragment, so it is a different instance from the activity-scoped one
        // GameHistoryFragment obtains.
        viewModel = ViewModelProviders.of(this).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_foot_ball_roster, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starters and bench share one adapter class, told apart by LineupType; the substitution
        // list has its own adapter.
        val lineupAdapter = LineupAdapter(LineupType.STARTER)
        val benchAdapter = LineupAdapter(LineupType.BENCH)
        val substituteAdapter = SubstituteAdapter()
        view.rv_lineup.adapter = lineupAdapter
        view.rv_substitute_player.adapter = benchAdapter
        view.rv_substitute.adapter = substituteAdapter
        // Before kick-off the titles read as predictions and the substitution list stays hidden;
        // its title text is only set in the other branch.
        if (matchEntry.live_status == MatchStatus.PREPARED) {
            view.tv_formation_title.text = context?.getString(R.string.prediction_formation)
            view.tv_lineup_title.text = context?.getString(R.string.prediction_lineup)
            view.tv_substitute_player_title.text =
                context?.getString(R.string.prediction_substitute_player)
            view.rv_substitute.isVisible = false
        } else {
            view.tv_formation_title.text = context?.getString(R.string.formation)
            view.tv_lineup_title.text = context?.getString(R.string.tab_title_roster)
            view.tv_substitute_player_title.text =
                context?.getString(R.string.substitute_player)
            view.tv_substitute_title.text = context?.getString(R.string.substitute)
            view.rv_substitute.isVisible = true
        }

        // The section shows if either side has a formation, e.g. home "4-4-2" and away null shows
        // it with an empty away label; a null footballInfo makes both checks true and hides it.
        viewModel.matchDataV2.observe(viewLifecycleOwner, Observer { matchData ->
            if (!matchData.footballInfo?.awayFormation.isNullOrEmpty() || !matchData.footballInfo?.homeFormation.isNullOrEmpty()) {
                view.tv_formation_title.isVisible = true
                view.section_formation.isVisible = true
            } else {
                view.tv_formation_title.isVisible = false
                view.section_formation.isVisible = false
            }
            view.tv_away_formation.text = matchData.footballInfo?.awayFormation
            view.tv_home_formation.text = matchData.footballInfo?.homeFormation
        })

        // Groups are positional: for [[a, b], [c], [d, e]] the starters are [a, b] and the bench
        // is [c, d, e]; a null or empty list leaves both adapters and views untouched.
        viewModel.footballMatchRoster.observe(viewLifecycleOwner, Observer { players ->
            if (!players.isNullOrEmpty()) {
                lineupAdapter.lineups = players[0]
                lineupAdapter.notifyDataSetChanged()
                // An empty first group hides only the starters list and its title; the bench is
                // still filled from the remaining groups.
                if (players[0].isNullOrEmpty()) {
                    view.rv_lineup.isVisible = false
                    view.tv_lineup_title.isVisible = false
                } else {
                    view.footer.isVisible = true
                    view.rv_lineup.isVisible = true
                    view.tv_lineup_title.isVisible = true
                }
                // every group after the first one goes to the bench list
                players.drop(1).flatten().run {
                    benchAdapter.lineups = this
                    benchAdapter.notifyDataSetChanged()
                    if (isNullOrEmpty()) {
                        view.rv_substitute_player.isVisible = false
                        view.tv_substitute_player_title.isVisible = false
                    } else {
                        view.footer.isVisible = true
                        view.rv_substitute_player.isVisible = true
                        view.tv_substitute_player_title.isVisible = true
                    }
                }
            }
        })
        // Visibility only changes once the match is past PREPARED, yet the list is always
        // submitted, so the adapter still gets data while its list stays hidden before kick-off.
        viewModel.footballSubstituteRoster.observe(viewLifecycleOwner, Observer { subs ->
            if (matchEntry.live_status != MatchStatus.PREPARED) {
                if (subs.isNullOrEmpty()) {
                    view.tv_noSubstitute.isVisible = true
                    view.rv_substitute.isVisible = false
                } else {
                    view.footer.isVisible = true
                    view.tv_noSubstitute.isVisible = false
                    view.rv_substitute.isVisible = true
                    tv_substitute_title.isVisible = true
                    section_substitute.isVisible = true
                }
            }
            substituteAdapter.submitList(subs)
        })
        // The refresh spinner follows isRefreshingLiveData through a separate observer bound to
        // this fragment's root view.
        viewModel.isRefreshingLiveData.observe(viewLifecycleOwner,
            RosterRefreshObserver(view)
        )
        // Any emission, whatever its value, reveals the no-content view and hides the substitution
        // section; nothing here hides it again.
        viewModel.showNoContent.observe(viewLifecycleOwner, Observer {
            view_NoContent.isVisible = true
            tv_substitute_title.isVisible = false
            section_substitute.isVisible = false
        })

        // Initialize data
        viewModel.loadMatchDataV2(matchEntry.matchID)
        // The loads start after every observer is registered, and their results come back only
        // through the LiveData observed above.
        viewModel.loadFootballLineup(matchEntry.matchID)
        viewModel.loadFootballSubstitutes(matchEntry.matchID)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
