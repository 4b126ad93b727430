/*
 * Shows a league's top-team statistics for a chosen season, with one section for each stat
 * category. onCreate reads the League from the fragment arguments. onViewCreated asks the view
 * model for seasons, and their arrival fills the spinner and selects the first entry. That
 * selection starts fetchTopTeamStats, and each teamStat emission rebuilds the section container.
 * An empty season list or an empty stats list shows the no-content view; the empty-stats case goes
 * through teamStatError and NoContentObserver.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.api.League
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TopTeamStateData
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.api.getSportType

class StatTabTeamFragment : Fragment() {
    private lateinit var viewModel: StatViewModel
    /**
     * Set only by the spinner's selection callback, so it stays null until a season has been
     * selected.
     */
    private var selectedSeason: SeasonEntry? = null
    private lateinit var league: League
    /**
     * Assigned in the seasonList observer before the spinner selects, since onItemSelected indexes
     * it by spinner position.
     */
    private lateinit var seasonList: List<SeasonEntry>
    private var seasonAdapter: ArrayAdapter<CharSequence>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Expects the Serializable League that newInstance stores; missing arguments throw,
            // and a missing key fails the non-null cast.
            league = it.get(PARAM_LEAGUE) as League
        } ?: throw IllegalArgumentException("Required value was null.")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_stat_list_tab, container, false)
        // Scoped to the fragment rather than its view, so fetched data outlives a view recreation
        // while the observers below are rebound to each new view.
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        seasonAdapter = ArrayAdapter<CharSequence>(context!!, R.layout.view_spinner)
        seasonAdapter!!.setDropDownViewResource(R.layout.view_spinner_item)
        view.findViewById<SwipeRefreshLayout>(NsR.id.swipeRefreshLayout).apply {
            setProgressViewOffset(true, 0, 50)
            // Pull-to-refresh is off for the user; the layout only shows progress driven by
            // isRefreshingLiveData.
            isEnabled = false
        }
        view.findViewById<Spinner>(NsR.id.spinner_season).apply {
            adapter = seasonAdapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The position maps straight into seasonList because the adapter was filled
                    // from the same list in the same order.
                    selectedSeason = seasonList[position]
                    viewModel.fetchTopTeamStats(selectedSeason!!.id, league.slug)
                }

            }
        }

        viewModel.teamStat.observe(viewLifecycleOwner, Observer<List<TopTeamStateData>> {
            // Cleared on every emission so sections from a previous season do not pile up under
            // the new ones.
            view.findViewById<LinearLayout>(NsR.id.container).removeAllViews()
            it.forEach {
                addStatSection(inflater, view.findViewById(NsR.id.container), it)
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // This margin is used only for the footer line added below the sections.
            params.bottomMargin = context!!.resources.getDimension(R.dimen.defaule_margin).toInt()
            // An empty result is routed through teamStatError, so the no-content view is shown by
            // NoContentObserver rather than here.
            if(it.isEmpty()) {
                viewModel.teamStatError.postValue(true)
            }
            else {
                viewModel.teamStatError.postValue(false)
                view.findViewById<LinearLayout>(NsR.id.container).addView(buildFooterView(view.context), params)
            }
        })
        viewModel.isRefreshingLiveData.observe(viewLifecycleOwner, SwipeRefreshObserver(view))
        viewModel.teamStatError.observe(viewLifecycleOwner, NoContentObserver(view))
        viewModel.seasonList.observe(viewLifecycleOwner, Observer<List<SeasonEntry>> { list ->
            if (list.isNullOrEmpty()){
                // With no seasons, the season picker is hidden and the no-content text takes its
                // place.
                requireView().findViewById<ConstraintLayout>(NsR.id.section_season).visibility = View.GONE
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.VISIBLE
            }
            else {
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(NsR.id.section_season).visibility = View.VISIBLE
            }

            seasonList = list
            seasonAdapter?.also {
                it.clear()
                // The adapter holds only season names; seasonList keeps the entries so a position
                // can be turned back into an id.
                it.addAll(list.map { it.name })
            }
            seasonAdapter?.notifyDataSetChanged()
            // Selecting the first season is what leads to onItemSelected and so to the first stats
            // fetch.
            requireView().findViewById<Spinner>(NsR.id.spinner_season).setSelection(0)
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has registered every observer, so the season result always finds
        // a listener.
        viewModel.fetchSeasonList(league.slug)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the fragment view and is registered with viewLifecycleOwner, so it stops receiving
     * values when that view is destroyed.
     */
    private class SwipeRefreshObserver(private val view: View) :
        Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            view.findViewById<SwipeRefreshLayout>(NsR.id.swipeRefreshLayout).isRefreshing = value
        }

    }

    private class NoContentObserver(private val view: View) : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            if (value) {
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.VISIBLE
            }
            else {
                view.findViewById<TextView>(NsR.id.view_NoContent).visibility = View.GONE
            }
        }

    }

    /**
     * Inflates one item per stat category and adds it to the end of the given layout.
     */
    private fun addStatSection(inflater: LayoutInflater, layout: LinearLayout, data: TopTeamStateData) {
        val item = inflater.inflate(R.layout.fragment_stat_tab_player_item, layout, false)
        item.findViewById<TextView>(NsR.id.tv_key).text = data.key
        val adapter = TeamStatAdapter(teamListener)
        item.findViewById<RecyclerView>(NsR.id.rv_playerList).adapter = adapter
        // The section previews at most five entries; "show all" opens the full list
        if (data.list.size >= 5) {
            adapter.submitList(data.list.subList(0, 5))
        } else {
            adapter.submitList(data.list)
        }

        item.findViewById<TextView>(NsR.id.tv_showAll).setOnClickListener {
            // The full list for this category opens in its own activity rather than expanding in
            // place.
            launchTopTeamList(data)
        }
        layout.addView(item)
    }

    private fun launchTopTeamList(data: TopTeamStateData) {
        activity?.also {
            // Passes the league, the category key and its statType so the list screen can load
            // that one category.
            TopTeamListActivity.start(it, league, data.key, data.statType, getSportType(activity!!))
        }
    }

    /**
     * Only team clicks navigate, to the team page for this league; player clicks do nothing in
     * this tab.
     */
    private val teamListener = object : StatClickListener {
        override fun onTeamClick(entry: TeamEntry) {
            TeamPageActivity.start(context!!, entry, league, getSportType(activity!!))
        }

        override fun onPlayerClick(entry: PlayerEntry) {
        }
    }

    private fun buildFooterView(context: Context): TextView {
        return TextView(context).apply {
            setText(R.string.matchlist_footer)
            setTextColor(context.getColor(R.color.live_msg_time))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
        }
    }

    companion object Factory {
        private const val PARAM_LEAGUE = "param_league"
        /**
         * Builds the fragment with the league as a Serializable argument under PARAM_LEAGUE, which
         * onCreate reads back.
         */
        fun newInstance(league: League): StatTabTeamFragment {
            return StatTabTeamFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAM_LEAGUE, league)
                }
            }
        }
    }



}
