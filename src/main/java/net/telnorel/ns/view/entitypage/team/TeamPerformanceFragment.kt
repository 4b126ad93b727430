/*
 * Shows a team's performance stats and, for the NBA, lets the user switch between regular season
 * and playoffs. Both the shared TeamDataSharedViewModel and the TeamDataViewModel are scoped to
 * the activity, so other fragments in the same activity that ask the activity for these models get
 * the same instances. onCreate observes the model's performance list. onViewCreated then chooses
 * by league. For the NBA, a spinner selection posts a MatchType to the model's data. For other
 * leagues, season and radar performance are loaded with a null argument and the spinner is hidden.
 * FIBA also posts FIBA_GROUP.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.api.MatchType
import net.telnorel.ns.view.entitypage.performance.RankStatAdapter
import net.telnorel.ns.view.section.NSRecyclerView

class TeamPerformanceFragment : Fragment() {

    private lateinit var teamID: String
    private lateinit var league: League
    private lateinit var viewModel: TeamDataViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        teamID = requireNotNull(arguments).getString("param_team_id")!!
        league = requireNotNull(arguments).get("param_league") as League
        // The activity is the owner, so this instance is shared with every fragment of this
        // activity that requests it.
        val shareModel = ViewModelProviders.of(activity!!)
                .get(TeamDataSharedViewModel::class.java)

        // The factory runs only if the activity has no TeamDataViewModel yet. Otherwise the
        // existing one is returned, with the teamID and league it was first built with.
        viewModel = ViewModelProviders.of(activity!!, TeamDataViewModel.TeamDataViewModelFactory(teamID, league, shareModel))
                .get(TeamDataViewModel::class.java).apply {
                    // The observer uses the fragment itself as lifecycle owner rather than the
                    // view's lifecycle.
                    performance.observe(this@TeamPerformanceFragment, Observer {
                        view!!.findViewById<NSRecyclerView>(R.id.recyclerView).submitList(it)
                    })
                }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<NSRecyclerView>(R.id.recyclerView).adapter = RankStatAdapter(league)
        val ctx = view.context
        // The item order defines the spinner positions: 0 is regular season and 1 is playoffs,
        // which the listener below relies on.
        val arrayAdapter = ArrayAdapter(ctx, R.layout.view_spinner, arrayOf<String>(getString(R.string.regular_season), getString(R.string.playoffs))).apply {
            setDropDownViewResource(R.layout.view_spinner_item)
        }
        if (league == League.NBA) {
            view.findViewById<Spinner>(R.id.spinnerFilter).adapter = arrayAdapter
            view.findViewById<Spinner>(R.id.spinnerFilter).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                    // Any position other than 1 falls back to NBA_REGULAR.
                    val type = when (position) {
                        0 -> MatchType.NBA_REGULAR
                        1 -> MatchType.NBA_PLAYOFF
                        else -> MatchType.NBA_REGULAR
                    }
                    // postValue delivers the value to observers later on the main thread, not
                    // synchronously.
                    viewModel.data.postValue(type)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        } else {
            viewModel.loadSeasonPerformance(league, null)
            viewModel.loadRadarPerformance(null)
            // INVISIBLE hides the spinner but keeps its space in the layout.
            view.findViewById<Spinner>(R.id.spinnerFilter).visibility = View.INVISIBLE
        }

        if (league == League.FIBA) {
            // This runs after the loads in the else branch, since FIBA is not NBA.
            viewModel.data.postValue(MatchType.FIBA_GROUP)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The keys must match those read in onCreate.
         */
        fun newInstance(teamID: String, league: League): TeamPerformanceFragment {
            val args = Bundle().apply {
                putString("param_team_id", teamID)
                putSerializable("param_league", league)
            }
            val fragment = TeamPerformanceFragment().apply {
                arguments = args
            }
            return fragment
        }
    }
}
