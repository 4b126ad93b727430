/*
 * Shows a team's roster and its injury list in two RecyclerViews, both fed by a fragment-scoped
 * TeamDataViewModel. onCreate reads back the arguments that newInstance wrote and uses them to
 * build the view model. Once the view exists, the adapters are attached and their observers
 * registered, and only then does the load start. Both lists share one click listener, which opens
 * a player page for NBA and CBA and shows a dismissible notice for other leagues.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.statistic.PlayerAdapter
import net.telnorel.ns.view.statistic.PlayerType
import net.telnorel.ns.view.statistic.StatClickListener

class TeamRosterFragment : Fragment() {
  private lateinit var viewModel: TeamDataViewModel
  private lateinit var league: League
  private var sportType: Int = 0

  /**
   * Team taps are ignored, and player taps do nothing if the fragment is no longer attached to an
   * activity.
   */
  private val rosterClickListener = object : StatClickListener {

    override fun onPlayerClick(entry: PlayerEntry) {
      activity?.let { act ->
        // Player pages exist only for NBA and CBA; other leagues get a notice dialog
        if (league == League.NBA || league == League.CBA) PlayerPageActivity.start(activity!!, entry, league, sportType) else NsDialog.Builder(
            activity!!).apply {
          setTitle(act.getString(R.string.no_player_info))
          // The shared DismissClickListener cancels the dialog when OK is tapped.
          setPositiveButton(R.string.ok, DismissClickListener)
          show(activity!!.supportFragmentManager, null)
        }
      }
    }

    override fun onTeamClick(entry: TeamEntry) {}
  }

  private fun setupAdapters() {
    val rosterAdapter = PlayerAdapter(PlayerType.ROSTER, rosterClickListener)
    val injuryAdapter = PlayerAdapter(PlayerType.ROSTER_INJURY, rosterClickListener)
    requireView().findViewById<RecyclerView>(R.id.rv_rosterList).adapter = rosterAdapter
    requireView().findViewById<RecyclerView>(R.id.rv_injuryList).adapter = injuryAdapter
    // Observing with viewLifecycleOwner ties each observer to this view, so updates stop when the
    // view is destroyed and a recreated view does not pile up old observers.
    viewModel.rosterList.observe(viewLifecycleOwner,
        RosterAdapterObserver(rosterAdapter))
    viewModel.injuryList.observe(viewLifecycleOwner,
        InjuryAdapterObserver(injuryAdapter))
  }

  private fun loadData() {
    viewModel.loadRosterAndInjury()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // requireNotNull throws if the fragment was created without arguments, so instances must come
    // from newInstance.
    val teamID = requireNotNull(arguments).getString(PARAM_TEAM_ID)!!
    league = requireNotNull(arguments).get(PARAM_LEAGUE) as League
    sportType = requireNotNull(arguments).get(PARAM_SPORT_TYPE) as Int
    // The factory builds the view model from the team ID and league, using the EMPTY shared model;
    // ViewModelProviders.of(this) keeps that view model across configuration changes of this
    // fragment.
    viewModel = ViewModelProviders.of(this, TeamDataViewModel.TeamDataViewModelFactory(teamID,
        league, TeamDataSharedViewModel.EMPTY)).get(TeamDataViewModel::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_team_roster, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupAdapters()
    loadData()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    const val PARAM_TEAM_ID = "param_team_id"
    const val PARAM_LEAGUE = "param_league"
    const val PARAM_SPORT_TYPE = "param_sport_type"

    fun newInstance(teamID: String, league: League, sportType: Int): TeamRosterFragment {
      val fragment = TeamRosterFragment()
      val args = Bundle().apply {
        putString(PARAM_TEAM_ID, teamID)
        putSerializable(PARAM_LEAGUE, league)
        putInt(PARAM_SPORT_TYPE, sportType)
      }
      fragment.arguments = args
      return fragment
    }
  }
}
