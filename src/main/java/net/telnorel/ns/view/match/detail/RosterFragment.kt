/*
 * Shows the home and away rosters for one match in two recycler views. onCreate reads the
 * MatchEntry from the arguments and gets the activity-scoped MatchPageViewModel. onViewCreated
 * sets up one PlayerAdapter per side, fills in the team names from the entry, then observes
 * viewModel.matchRoster. loadMatchRoster is called last with the match ID, and each emission
 * updates the lists and the visibility of the name headers and empty-state view.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.statistic.PlayerAdapter
import net.telnorel.ns.view.statistic.PlayerType

/**
 * A simple [androidx.fragment.app.Fragment] subclass.
 * Use the [RosterFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RosterFragment : androidx.fragment.app.Fragment() {

    private lateinit var matchEntry: MatchEntry
    /**
     * Comes from the activity's ViewModelProvider, so it is the same instance that other fragments
     * of this activity use.
     */
    lateinit var viewModel: MatchPageViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if arguments are absent. The value is the Parcelable that newInstance stored.
        matchEntry = requireNotNull(arguments).get(PARAM_MATCH_ENTRY) as MatchEntry

        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        return inflater.inflate(R.layout.fragment_match_roster, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both sides use PlayerType.STARTER.
        val homeAdapter = PlayerAdapter(PlayerType.STARTER)
        val awayAdapter = PlayerAdapter(PlayerType.STARTER)
        view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_homeRoster).adapter = homeAdapter
        view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_awayRoster).adapter = awayAdapter

        // The team names come straight from the entry, so they show before any roster data
        // arrives.
        view.findViewById<TextView>(R.id.tv_homeName).text=matchEntry.homeName
        view.findViewById<TextView>(R.id.tv_awayName).text=matchEntry.awayName
        viewModel.matchRoster
                .observe(viewLifecycleOwner, androidx.lifecycle.Observer { it ->
                    if (it.size == 2) {
                        homeAdapter.submitList(it[0])
                        awayAdapter.submitList(it[1])
                    }

                    // Each team name is hidden when that side's roster is null or empty.
                    if (it[0].isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_homeName).visibility = View.GONE
                    } else    requireView().findViewById<TextView>(R.id.tv_homeName).visibility = View.VISIBLE
                    if (it[1].isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_awayName).visibility = View.GONE
                    } else    requireView().findViewById<TextView>(R.id.tv_awayName).visibility = View.VISIBLE
                    // The empty-state view appears only when both rosters are null or empty, for
                    // example two empty lists.
                    if (it[0].isNullOrEmpty() && it[1].isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
                    } else requireView().findViewById<TextView>(R.id.view_NoContent).visibility=View.GONE

                })


        // The result is delivered through the matchRoster observer registered above.
        viewModel.loadMatchRoster(matchEntry.matchID)
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.

         * @param matchEntry Parameter 1.
         * @return A new instance of fragment RosterFragment.
         */
        fun newInstance(matchEntry: MatchEntry) = RosterFragment()
                .apply {
                    arguments = Bundle().apply {
                        putParcelable(PARAM_MATCH_ENTRY, matchEntry)
                    }
                }

        /**
         * Has the same text as MatchStatFragment's key but is a separate constant. newInstance and
         * onCreate both use this one.
         */
        const val PARAM_MATCH_ENTRY = "param_match_entry"
    }
}
