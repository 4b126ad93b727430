/*
 * Shows per-player statistics for a team in one NSRecyclerView with a header, fed by the
 * rosterStat LiveData of a fragment-scoped TeamDataViewModel. onCreate reads the arguments set by
 * newInstance and builds the view model. onViewCreated wires the adapter and observer before
 * asking the view model to load roster stats. Tapping a player opens the player page for any
 * league, and tapping a team opens the team page.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.section.NSRecyclerView
import net.telnorel.ns.view.statistic.StatAdapter
import net.telnorel.ns.view.statistic.StatClickListener
import net.telnorel.ns.view.statistic.StatViewType

class TeamRosterStatFragment : Fragment() {

  private lateinit var viewModel: TeamDataViewModel
  private lateinit var league: League
  private var sportType: Int = 0

  /**
   * Both handlers do nothing when the fragment is detached from its activity.
   */
  private val listener = object : StatClickListener {
    override fun onPlayerClick(entry: PlayerEntry) {
      activity?.let {
        PlayerPageActivity.start(it, entry, league, sportType)
      }
    }

    override fun onTeamClick(entry: TeamEntry) {
      activity?.let {
        // A team ID of "-1" is skipped, so such rows never open a team page.
        if (entry.teamID != "-1") TeamPageActivity.start(it, entry, league, sportType)
      }
    }
  }

  private fun setupViews() {
    val statAdapter = StatAdapter(layoutInflater, StatViewType.PLAYER_MATCH, league, listener)
    requireView().findViewById<NSRecyclerView>(R.id.rv_list).setAdapterWithFooter(statAdapter, statAdapter.createHeaderView())
    // Nested scrolling is turned off for both the list and its horizontal container, so neither
    // takes part in nested scrolling with its parent.
    requireView().findViewById<NSRecyclerView>(R.id.rv_list).setNestedScrollingEnabled(false)
    requireView().findViewById<HorizontalScrollView>(R.id.rv_container).setNestedScrollingEnabled(false)

    // Each emission, including null, is passed to the list's submitList, and the view is looked up
    // again on every update.
    viewModel.rosterStat.observe(viewLifecycleOwner, object : Observer<List<PlayerStat>> {
      override fun onChanged(t: List<PlayerStat>?) {
        requireView().findViewById<NSRecyclerView>(R.id.rv_list).submitList(t)
      }
    })
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Missing arguments make requireNotNull throw, so instances must come from newInstance.
    val teamID = requireNotNull(arguments).getString(PARAM_TEAM_ID)!!
    league = requireNotNull(arguments).get(PARAM_LEAGUE) as League
    sportType = requireNotNull(arguments).get(PARAM_SPORT_TYPE) as Int
    viewModel = ViewModelProviders.of(this,
        TeamDataViewModel.TeamDataViewModelFactory(teamID, league,
            TeamDataSharedViewModel.EMPTY)).get(TeamDataViewModel::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_common_stat_list, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    viewModel.loadRosterStats()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    const val PARAM_TEAM_ID = "param_team_id"
    const val PARAM_LEAGUE = "param_league"
    const val PARAM_SPORT_TYPE = "param_sport_type"

    fun newInstance(teamID: String, league: League, sportType: Int): TeamRosterStatFragment {
      val fragment = TeamRosterStatFragment()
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
