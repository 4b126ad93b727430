/*
 * Shows one team's profile as text. newInstance stores the team ID and league as arguments, and
 * onCreate reads them back. onViewCreated builds a TeamDataViewModel from them plus the activity's
 * TeamDataSharedViewModel. Each teamProfile value is then copied into six TextViews of the
 * inflated layout.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.api.League
import net.telnorel.def.ns.R

class FootballTeamProfileFragment : Fragment() {

    private lateinit var teamID: String
    private lateinit var league: League

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance writes. A missing argument bundle fails
        // requireNotNull, and a missing ID fails the !! check, so the fragment must be created
        // through newInstance.
        teamID = requireNotNull(arguments).getString("param_team_id")!!
        // League was stored with putSerializable, so the cast restores it. A missing key makes the
        // cast of null throw.
        league = requireNotNull(arguments).get("param_league") as League
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listViewModel = ViewModelProviders.of(activity!!).get(TeamDataSharedViewModel::class.java)
        // This TeamDataViewModel is scoped to this fragment, not the activity, so it is a separate
        // instance from the one TeamDataFragment creates. Only the activity-scoped
        // TeamDataSharedViewModel passed to the factory is shared.
        val sharedViewModel = ViewModelProviders.of(this, TeamDataViewModel.TeamDataViewModelFactory(teamID, league, listViewModel)).get(TeamDataViewModel::class.java)
        // The view lifecycle delivers values only while the view exists, so the requireView calls
        // inside the observer find the inflated layout.
        sharedViewModel.teamProfile.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tv_name_cn).text = it.entry.nameCn
            requireView().findViewById<TextView>(R.id.tv_name_en).text = it.entry.nameEn
            requireView().findViewById<TextView>(R.id.tv_founded).text = it.entry.founded
            requireView().findViewById<TextView>(R.id.tv_chief_coach).text = it.entry.coachName
            requireView().findViewById<TextView>(R.id.tv_arena).text = it.entry.arena
            requireView().findViewById<TextView>(R.id.tv_capacity).text = it.entry.capacity

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_football_team_profile, container, false)
    }

    companion object {
        /**
         * The argument keys here are the ones onCreate reads.
         */
        fun newInstance(teamID: String, league: League) =
            FootballTeamProfileFragment().apply {
                arguments = Bundle().apply {
                    putString("param_team_id", teamID)
                    putSerializable("param_league", league)
                }
            }
    }

}
