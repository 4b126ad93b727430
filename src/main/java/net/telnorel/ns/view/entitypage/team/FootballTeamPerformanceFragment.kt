/*
 * Shows a football team's season ranking statistics in a list. onCreate reads the team and league
 * from the arguments, builds a RankStatAdapter and a TeamDataViewModel scoped to this fragment,
 * and observes footballPerformance. onViewCreated attaches the adapter and starts the load, and
 * each result then replaces the rows the adapter shows.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.view.entitypage.performance.RankStatAdapter

/**
 * A simple [Fragment] subclass.
 * Use the [FootballTeamPerformanceFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class FootballTeamPerformanceFragment : Fragment() {
    private lateinit var teamID: String
    private lateinit var viewModel: TeamDataViewModel

    private lateinit var league: League

    /**
     * The adapter is built in onCreate, before any view exists, so the observer always has an
     * adapter to update and a recreated view reuses it.
     */
    private lateinit var adapter: RankStatAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireNotNull(arguments)
        teamID = args.getString("param_team_id")!!
        league = args["param_league"] as League

        adapter = RankStatAdapter(league)
        val sharedViewModel = ViewModelProviders.of(activity!!).get(TeamDataSharedViewModel::class.java)

        viewModel = ViewModelProviders.of(this, TeamDataViewModel.TeamDataViewModelFactory(teamID, league, sharedViewModel))[TeamDataViewModel::class.java]


        // After each emission the whole list is reported as changed, so every visible row is bound
        // again.
        viewModel.footballPerformance.observe(this, Observer {
            adapter.setRankStats(it.rankStatDataList)
            adapter.notifyDataSetChanged()
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_football_team_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_performance).adapter = adapter

        // This runs every time the view is created, including when it is rebuilt, and the results
        // arrive through the observer registered in onCreate.
        viewModel.loadFootballSeasonPerformance(league, 1)

    }

    /**
     * The keys written here must match the ones onCreate reads. Unlike the parent page, no sport
     * type is passed.
     */
    companion object {
        fun newInstance(teamID: String, league: League): FootballTeamPerformanceFragment {
            return FootballTeamPerformanceFragment().apply {
                arguments = Bundle().apply {
                    putString("param_team_id", teamID)
                    putSerializable("param_league", league)
                }
            }
        }
    }
}
