/*
 * Fragment tab that shows one league's top-player statistics as one section per stat key, with a
 * season spinner that chooses which season is loaded. newInstance puts the league in the arguments
 * bundle, and onCreate reads it back before onCreateView needs it. onViewCreated asks the
 * StatViewModel for the season list. The season observer fills the spinner and selects position 0,
 * and the spinner's selection callback then fetches player stats for that season. The playerStat
 * observer rebuilds the sections, and flags on the view model drive the empty text and the refresh
 * indicator through NoContentObserver and RefreshObserver.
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
import net.telnorel.api.League
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TopPlayerStateData
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.api.getSportType

class StatTabPlayerFragment : Fragment() {
    private lateinit var league: League

    private lateinit var viewModel: StatViewModel

    /**
     * Updated on every spinner selection, and its id is what the stats fetch is keyed on.
     */
    private var selectedSeason: SeasonEntry? = null

    /**
     * Assigned only by the season observer, which fills the adapter from the same list in the same
     * order, so spinner positions index straight into it.
     */
    private lateinit var seasonList: List<SeasonEntry>

    private var seasonAdapter: ArrayAdapter<CharSequence>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment was built without the bundle from newInstance, because the key
        // must match the one used there.
        league = requireNotNull(arguments).get("param_league") as League
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_stat_list_tab, container, false)

        seasonAdapter = ArrayAdapter(view.context, R.layout.view_spinner)
        seasonAdapter!!.setDropDownViewResource(R.layout.view_spinner_item)

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setProgressViewOffset(
            true, 0, 50
        )
        // The pull gesture is turned off, so the indicator appears only when RefreshObserver sets
        // it from the view model.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false

        view.findViewById<Spinner>(R.id.spinner_season).adapter = seasonAdapter
        view.findViewById<Spinner>(R.id.spinner_season).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                itemView: View?,
                position: Int,
                id: Long
            ) {
                selectedSeason = seasonList[position]
                viewModel.fetchTopPlayerStats(league.slug, selectedSeason?.id)
                // the season selector is hidden for NBA and CBA
                if (league == League.CBA || league == League.NBA) {
                    view.findViewById<ConstraintLayout>(R.id.section_season).visibility = View.GONE
                } else {
                    view.findViewById<ConstraintLayout>(R.id.section_season).visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // The view model is scoped to this fragment, and it must be assigned here before the
        // observers below and the fetch in onViewCreated use it.
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        viewModel.playerStat.observe(viewLifecycleOwner, Observer<List<TopPlayerStateData>> {
            // Each emission replaces all sections rather than appending to the ones already shown.
            view.findViewById<LinearLayout>(R.id.container).removeAllViews()

            it.forEach {
                addPlayerSection(inflater, view.findViewById(R.id.container), it)
            }

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.bottomMargin = context!!.resources.getDimension(R.dimen.defaule_margin).toInt()

            // An empty result raises the error flag, which NoContentObserver turns into the
            // no-content text, and the footer is added only when at least one section exists.
            if (it.isEmpty()) {
                viewModel.playerStatError.postValue(true)
            } else {
                viewModel.playerStatError.postValue(false)
                view.findViewById<LinearLayout>(R.id.container).addView(
                    createFooterView(view.context), params
                )
            }
        })
        viewModel.playerStatError.observe(viewLifecycleOwner, NoContentObserver(view))
        viewModel.isRefreshingLiveData.observe(viewLifecycleOwner, RefreshObserver(view))

        viewModel.seasonList.observe(viewLifecycleOwner, Observer<List<SeasonEntry>> {
            // With no seasons, the selector is hidden and the no-content text is shown instead.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.section_season).visibility = View.GONE
                view.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.section_season).visibility = View.VISIBLE
            }
            seasonList = it
            seasonAdapter?.clear()
            seasonAdapter?.addAll(it.map {
                it.name
            })
            seasonAdapter?.notifyDataSetChanged()

            // Each new season list resets the spinner to the first entry, and the selection
            // listener then loads that season's stats.
            requireView().findViewById<Spinner>(R.id.spinner_season).setSelection(0)

            if (it.isEmpty()) {
                view.findViewById<ConstraintLayout>(R.id.section_season).visibility = View.GONE
            } else {
                view.findViewById<ConstraintLayout>(R.id.section_season).visibility = View.VISIBLE
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts the chain: the season list arrives, the spinner selects a season, and the player
        // stats are fetched.
        viewModel.fetchSeasonList(league.slug)
    }

    /**
     * One listener is shared by every section's PlayerAdapter, and team clicks do nothing here.
     */
    private val entryClickListener = object : StatClickListener {
        override fun onTeamClick(entry: TeamEntry) {
        }

        override fun onPlayerClick(entry: PlayerEntry) {
            activity?.let {
                // Only these two leagues open a player page. Other leagues get a dialog saying
                // there is no player info, and its OK button cancels it through
                // CancelClickListener.
                if (league == League.NBA || league == League.CBA) {
                    PlayerPageActivity.start(it, entry, league, getSportType(activity!!))
                } else {
                    NsDialog.Builder(activity!!).apply {
                        setTitle(it.getString(R.string.no_player_info))
                        setPositiveButton(R.string.ok, CancelClickListener)
                    }.show(activity!!.supportFragmentManager, null)
                }
            }
        }
    }

    /**
     * Footer text appended below the last section, centred, at 12sp.
     */
    private fun createFooterView(context: Context): TextView {
        val footerView = TextView(context)
        footerView.setText(R.string.matchlist_footer)
        footerView.setTextColor(context.getColor(R.color.live_msg_time))
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        footerView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        return footerView
    }

    private fun addPlayerSection(
        inflater: LayoutInflater,
        layout: LinearLayout,
        data: TopPlayerStateData
    ) {
        // Inflated with attachToRoot false and added to the layout explicitly at the end of this
        // method.
        val header = inflater.inflate(R.layout.fragment_stat_tab_player_item, layout,false)
        val headerTextView = header.findViewById<TextView>(R.id.tv_key)
        headerTextView.text = data.key

        val adapter = PlayerAdapter(
            PlayerType.TOP_PLAYER,
            entryClickListener
        )

        val list = header.findViewById<RecyclerView>(R.id.rv_playerList)
        list.adapter = adapter

        // Caps the preview at five rows: a list of 8 shows entries 0 to 4, and a list of 3 shows
        // all 3.
        adapter.submitList(if (data.list.size >= 5) {
            data.list.subList(0, 5)
        } else {
            data.list
        })

        // Opens the full list for this stat key, so any rows cut from the preview can still be
        // seen.
        header.findViewById<TextView>(R.id.tv_showAll).setOnClickListener {
            openTopPlayerList(data)
        }

        layout.addView(header)
    }

    private fun openTopPlayerList(data: TopPlayerStateData) {
        activity?.let {
            TopPlayerListActivity.start(it, league, data.key, data.statType, getSportType(activity!!))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this instead of the constructor so that onCreate finds the league under
         * "param_league". The league is stored with putSerializable.
         */
        fun newInstance(league: League): StatTabPlayerFragment {
            return StatTabPlayerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("param_league", league)
                }
            }
        }
    }
}
