/*
 * Shows a team's match list in a recycler view. onCreate reads the team ID, league and sport type
 * from the arguments set by newInstance and builds a TeamDataViewModel scoped to this fragment.
 * That model gets EMPTY as its shared source, so no match type is shared with other fragments.
 * Once the view exists, the fragment binds an adapter, observes matchList and then asks the model
 * to fetch matches as of the current time.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.util.Date
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.view.section.NSRecyclerView

class TeamMatchListFragment : Fragment() {

    private lateinit var viewModel: TeamDataViewModel

    private lateinit var league: League
    private var sportType: Int = 0

    private fun setupMatchList() {
        val adapter = MatchListAdapter(league, sportType = sportType)
        view!!.findViewById<NSRecyclerView>(R.id.rv_List)
                .adapter = adapter
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and added again for a new view, which avoids duplicate observers.
        viewModel.matchList.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<NSRecyclerView>(R.id.rv_List).submitList(it)
        })
    }

    private fun updateRefreshTime() {
        // Date().time is the current time in milliseconds since the epoch.
        viewModel.fetchMatchList(Date().time)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing team ID throw here, so the fragment must be created
        // through newInstance.
        val teamID = requireNotNull(arguments).getString("param_team_id")!!
        league = requireNotNull(arguments).get("param_league") as League
        sportType = requireNotNull(arguments).get("param_sport_type") as Int
        // The owner is this fragment, so each fragment instance keeps its own TeamDataViewModel
        // across configuration changes. The factory builds it only the first time.
        viewModel = ViewModelProviders.of(
                this,
                TeamDataViewModel.TeamDataViewModelFactory(teamID, league, TeamDataSharedViewModel.EMPTY)
        ).get(TeamDataViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_common_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMatchList()
        // The adapter and observer are set up before the fetch so that the first result has
        // somewhere to go.
        updateRefreshTime()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(teamID: String, league: League, sportType: Int): TeamMatchListFragment {
            val args = Bundle().apply {
                putString("param_team_id", teamID)
                putSerializable("param_league", league)
                putInt("param_sport_type", sportType)
            }
            val fragment = TeamMatchListFragment().apply {
                arguments = args
            }
            return fragment
        }
    }
}
