/*
 * Shows two football teams' current-season stats side by side, with a list of their recent
 * finished matches under them. newInstance packs the match and league into the arguments, and
 * onCreate unpacks them and gets a fragment-scoped MatchPageViewModel. onViewCreated sets the
 * column headers and registers three LiveData observers before it starts both loads, so results
 * are always rendered. The stats, history and error observers share the visibility of the stats
 * container, the no-content view and the footer.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import net.telnorel.api.League
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.ns.view.match.list.MatchListAdapter
import net.telnorel.def.ns.R

class FootballMatchHistoryFragment : Fragment() {

    companion object {
        /**
         * The argument keys must match the ones onCreate reads. MatchEntry goes in as a Parcelable
         * and League as a Serializable.
         */
        fun newInstance(matchEntry: MatchEntry, league: League) : FootballMatchHistoryFragment {
            return FootballMatchHistoryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param_match_entry", matchEntry)
                    putSerializable("param_league", league)
                }
            }
        }
    }

    /**
     * matchEntry, league and viewModel are set in onCreate, and adapter is set in onViewCreated.
     * Reading any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var matchEntry: MatchEntry
    lateinit var viewModel: MatchPageViewModel
    lateinit var adapter: MatchListAdapter
    lateinit var league: League

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws if the fragment was built without arguments. The casts throw
        // ClassCastException if a key holds another type.
        matchEntry = requireNotNull(arguments).get("param_match_entry") as MatchEntry
        league = requireNotNull(arguments).get("param_league") as League
        // Scoped to this fragment, so the same view model outlives view recreation and
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_football_match_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter is made for each view, and it stays empty until the history observer
        // assigns its matches.
        adapter = MatchListAdapter(null, true)
        val rvMatch = requireView().findViewById<RecyclerView>(R.id.rv_match)
        rvMatch.adapter = adapter

        // Columns Q1 to Q4 are ranking, win/loss/draw, goals/goals against and points, in that
        // order for both team rows below.
        val tvTabQ1 = requireView().findViewById<TextView>(R.id.tv_tab_q1)
        tvTabQ1.text = view.context.getString(R.string.ranking)

        val tvTabQ2 = requireView().findViewById<TextView>(R.id.tv_tab_q2)
        tvTabQ2.text = view.context.getString(R.string.football_stat_win_loss_draw)

        val tvTabQ3 = requireView().findViewById<TextView>(R.id.tv_tab_q3)
        tvTabQ3.text = view.context.getString(R.string.football_stat_goals_goals_against)

        val tvTabQ4 = requireView().findViewById<TextView>(R.id.tv_tab_q4)
        tvTabQ4.text = view.context.getString(R.string.football_stat_points)


        // index 1 holds the home team, index 0 the away team
        viewModel.footballTeamStat.observe(viewLifecycleOwner, Observer {
            // A null or empty list only hides the stats block. Any non-empty list must hold at
            // least two entries, because indices 0 and 1 are both read.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.container_matchStat).isVisible = false
            } else {

                val tvHomeName = requireView().findViewById<TextView>(R.id.tv_homeName)
                tvHomeName.text = it[1].name
                val tvHomeQ1 = requireView().findViewById<TextView>(R.id.tv_home_q1)
                tvHomeQ1.text = it[1].rank
                val tvHomeQ2 = requireView().findViewById<TextView>(R.id.tv_home_q2)
                // The three values fill the resource's format placeholders in order: win, then
                // loss, then draw.
                tvHomeQ2.text = String.format(getString(R.string.football_stat_three_slash_data), it[1].win,it[1].loss,it[1].draw )
                val tvHomeQ3 = requireView().findViewById<TextView>(R.id.tv_home_q3)
                tvHomeQ3.text = String.format(getString(R.string.football_stat_two_slash_data), it[1].goals,it[1].goalsAgainst)
                val tvHomeQ4 = requireView().findViewById<TextView>(R.id.tv_home_q4)
                tvHomeQ4.text = it[1].points

                val tvAwayName = requireView().findViewById<TextView>(R.id.tv_awayName)
                tvAwayName.text = it[0].name
                val tvAwayQ1 = requireView().findViewById<TextView>(R.id.tv_away_q1)
                tvAwayQ1.text = it[0].rank
                val tvAwayQ2 = requireView().findViewById<TextView>(R.id.tv_away_q2)
                tvAwayQ2.text = String.format(getString(R.string.football_stat_three_slash_data), it[0].win,it[0].loss,it[0].draw )
                val tvAwayQ3 = requireView().findViewById<TextView>(R.id.tv_away_q3)
                tvAwayQ3.text = String.format(getString(R.string.football_stat_two_slash_data), it[0].goals,it[0].goalsAgainst)
                val tvAwayQ4 = requireView().findViewById<TextView>(R.id.tv_away_q4)
                tvAwayQ4.text = it[0].points


                // Once either observer has data, it hides the no-content view and shows the
                // footer. Neither observer ever shows the no-content view again.
                requireView().findViewById<TextView>(R.id.view_NoContent).isVisible = false
                requireView().findViewById<View>(R.id.container_matchStat).isVisible = true
                requireView().findViewById<TextView>(R.id.footer).isVisible = true
            }
        })

        viewModel.matchHistoryV2.observe(viewLifecycleOwner, Observer {
            // The list is cast to ArrayList before assignment, and notifyDataSetChanged then
            // redraws every row.
            adapter.matches = it as ArrayList<MatchEntry>?
            adapter.notifyDataSetChanged()

            // An empty history hides the title and the list but leaves the no-content view and the
            // footer as they were.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_last5_title).isVisible = false
                requireView().findViewById<RecyclerView>(R.id.rv_match).isVisible = false
            } else {
                requireView().findViewById<TextView>(R.id.view_NoContent).isVisible = false
                requireView().findViewById<RecyclerView>(R.id.rv_match).isVisible = true
                requireView().findViewById<TextView>(R.id.tv_last5_title).isVisible = true
                requireView().findViewById<TextView>(R.id.footer).isVisible = true
            }
        })

        // This observer and the stats observer both set the stats container's visibility, so
        // whichever fires last decides it; a false flag shows the container only when the stats
        // list holds data.
        viewModel.fetchCurrentSeasonError.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<View>(R.id.container_matchStat).isVisible = false
            } else {
                // Uses the stats list held at that moment, so a later stats update can still
                // change the result.
                requireView().findViewById<View>(R.id.container_matchStat).isVisible =
                    !viewModel.footballTeamStat.value.isNullOrEmpty()
            }
        })

        // Both calls pass home first, then away. The loads start only after all observers are
        // registered.
        viewModel.loadFootballSeasonStats(listOf(matchEntry.homeID, matchEntry.awayID), league)
        // Asks for finished football matches of both teams, with 5 as the count, matching the
        // last-five title.
        viewModel.loadTeamMatchHistoryV2(SportType.FOOTBALL, listOf(matchEntry.homeID, matchEntry.awayID), MatchStatus.FINISHED, 5 )
    }

    /**
     * Only calls super. Observers tied to viewLifecycleOwner are removed by LiveData when the
     * view's lifecycle is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
