/*
 * Shows a player's ranked performance stats in a list. For NBA players, a spinner chooses which
 * match type the stats come from. The player id and league arrive as arguments set by newInstance.
 * onCreate reads them, gets an activity-scoped PlayerDataViewModel and observes its performance
 * list. onViewCreated installs the adapter and, for NBA, a spinner listener that feeds the chosen
 * MatchType into the view model's matchType; other leagues trigger an immediate load and a hidden
 * spinner.
 */
package net.telnorel.ns.view.entitypage.player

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

class PlayerPerformanceFragment : Fragment() {

    companion object Factory {

        fun newInstance(playerID: String, league: League) = PlayerPerformanceFragment().apply {
            val bundle = Bundle()
            bundle.putString("param_player_id", playerID)
            bundle.putSerializable("param_league", league)
            arguments = bundle
        }
    }

    private lateinit var playerID: String
    private lateinit var viewModel: PlayerDataViewModel
    private lateinit var league: League

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are required, so a fragment that was not built through newInstance fails
        // here with an exception.
        playerID = requireNotNull(arguments).getString("param_player_id")!!
        league = requireNotNull(arguments).get("param_league") as League

        // Both view models come from the activity's store, so other fragments in the same activity
        // get the same instances. The factory only takes effect the first time PlayerDataViewModel
        // is created for that activity.
        val asViewModel = ViewModelProviders.of(activity!!).get(PlayerDataSharedViewModel::class.java)
        viewModel = ViewModelProviders.of(
            activity!!,
            PlayerDataViewModel.PlayerDataViewModelFactory(playerID, asViewModel, league)
        )
            .get(PlayerDataViewModel::class.java)
        // The observer is bound to the fragment rather than its view, and it looks up the list
        // through requireView() on each emission.
        viewModel.performance.observe(this, Observer { performance ->
            requireView().findViewById<NSRecyclerView>(R.id.recyclerView).submitList(performance)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // recyclerView
        requireView().findViewById<NSRecyclerView>(R.id.recyclerView).adapter = RankStatAdapter(league)

        // spinner
        arrayOf(
            getString(R.string.regular_season), getString(R.string.preceding_season), getString(R.string.playoffs)
        ).also { data ->
            ArrayAdapter(view.context, R.layout.view_spinner, data).apply {
                setDropDownViewResource(R.layout.view_spinner_item)
            }.let { spinnerAdapter ->
                if (league == League.NBA) {
                    requireView().findViewById<Spinner>(R.id.spinnerFilter).adapter = spinnerAdapter
                    requireView().findViewById<Spinner>(R.id.spinnerFilter)
                        .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }

                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Position follows the order of the string array above. Position 1,
                            // the preceding-season entry, maps to NBA_PRESEASON, and 2 maps to
                            // NBA_PLAYOFF. Position 0 or any other value falls back to
                            // NBA_REGULAR.
                            val matchType = when (position) {
                                1 -> MatchType.NBA_PRESEASON
                                2 -> MatchType.NBA_PLAYOFF
                                else -> MatchType.NBA_REGULAR
                            }
                            // postValue hands the value to the main thread later instead of
                            // setting it synchronously, so observers see the new type after this
                            // callback returns.
                            viewModel.matchType.postValue(matchType)
                        }
                    }
                } else {
                    // With no filter to pick, season and radar data are each requested once, with
                    // null as the first argument and the league passed explicitly.
                    viewModel.loadSeasonPerformance(null, leagueType = league)
                    viewModel.loadRadarPerformance(null, leagueType = league)
                    // INVISIBLE hides the spinner but keeps its space in the layout.
                    requireView().findViewById<Spinner>(R.id.spinnerFilter).visibility = View.INVISIBLE
                }
            }
        }

        // FIBA also gets FIBA_GROUP posted, after the loads above have been requested.
        if (league == League.FIBA ) viewModel.matchType.postValue(MatchType.FIBA_GROUP)

    }

}
