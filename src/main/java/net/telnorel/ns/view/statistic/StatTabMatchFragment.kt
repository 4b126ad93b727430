/*
 * Shows a league's match results for one season and round at a time. After the view exists, the
 * view model is asked for seasons. The season observer fills the spinner and selects the first
 * entry. That selection builds the round list, jumps to the last round and calls updateRoundView,
 * which requests that round's matches. The match-list observer rebuilds the container as one card
 * per date, and an error flag switches between the container and the no-content text. Season
 * selection, the round list and the current round are fragment state shared by the spinner, popup
 * and arrow handlers.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.api.getSportType
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.StatMatchListEntry
import net.telnorel.ns.view.dpToPx
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.ns.view.match.list.MatchClickListener

class StatTabMatchFragment : Fragment() {

    companion object Factory {

        /**
         * The league is stored under "param_league" and read back in onCreate, so League must be
         * Serializable and the key must match in both places.
         */
        fun newInstance(league: League): StatTabMatchFragment {
            return StatTabMatchFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("param_league", league)
                }
            }
        }
    }

    private lateinit var league: League
    private lateinit var viewModel: StatViewModel
    private lateinit var roundPopupWindow: PopupWindow
    private val roundList: ArrayList<Int> = arrayListOf()
    private lateinit var seasonList: List<SeasonEntry>
    private var seasonAdapter: ArrayAdapter<CharSequence>? = null
    private var roundAdapter: ArrayAdapter<CharSequence>? = null
    private var selectedSeason: SeasonEntry? = null
    /**
     * Rounds are 1-based; -1 means no season has been selected yet.
     */
    private var currentRound = -1
    private var roundSelectable = true

    override fun onCreate(bl: Bundle?) {
        super.onCreate(bl)
        // requireNotNull throws IllegalArgumentException if the fragment was created without
        // arguments, so instances should come from newInstance.
        league = requireNotNull(arguments).get("param_league") as League
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_stat_tab_match, container, false)
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        seasonAdapter = ArrayAdapter(context!!, R.layout.view_spinner)
        roundAdapter = ArrayAdapter(context!!, R.layout.view_spinner_item)
        seasonAdapter?.setDropDownViewResource(R.layout.view_spinner_item)
        view.let {
            // Inflated against the root only for layout params and not attached, because it
            // becomes the content of the round popup instead.
            val roundView: View = LayoutInflater.from(context).inflate(R.layout.view_stat_match_round, it as ViewGroup, false)
            // The final true makes the popup focusable.
            roundPopupWindow = PopupWindow(roundView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            view.findViewById<Spinner>(R.id.spinner_season).adapter = seasonAdapter

            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setProgressViewOffset(true, 0, 75)
            // Pull-to-refresh is disabled, so the progress indicator appears only when
            // RefreshObserver sets it from the view model.
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
            view.findViewById<Spinner>(R.id.spinner_season).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    roundView.findViewById<ListView>(R.id.lv_round).adapter = roundAdapter
                    // seasonList is assigned in the season observer before setSelection runs, so
                    // position indexes the same list the adapter was filled from.
                    selectedSeason = seasonList[position]
                    roundList.clear()
                    (1..selectedSeason!!.totalRounds).forEach { roundList.add(it) }
                    roundAdapter?.clear()
                    roundAdapter?.addAll(roundList.map { getString(R.string.stat_match_rounds,
                            it.toString()).format() })
                    roundAdapter?.notifyDataSetChanged()
                    if (roundList.isNotEmpty()) {
                        // The default is the latest round, for example 38, rather than the first.
                        currentRound = roundList.last()
                        updateRoundView()
                    } else {
                        // With no rounds nothing is fetched, and the error flag makes
                        // EmptyStateObserver show the no-content text.
                        viewModel.statMatchError.postValue(true)
                    }
                }
            }

            // Adapter rows were built from roundList in the same order, so the clicked position
            // maps directly to a round number.
            roundView.findViewById<ListView>(R.id.lv_round).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                currentRound = roundList[position]
                updateRoundView()
                roundPopupWindow.dismiss()
            }

            view.findViewById<TextView>(R.id.spinner_round).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (roundSelectable && roundList.isNotEmpty()) {
                        // The popup drops below the round label, shifted left by 30dp converted to
                        // pixels.
                        roundPopupWindow.showAsDropDown(view.findViewById<TextView>(R.id.spinner_round),
                                context!!.dpToPx(-30f), 0, 0)
                    }
                }
            })

            viewModel.statMatchList.observe(viewLifecycleOwner, Observer { list ->
                (view.findViewById(R.id.container) as LinearLayout).removeAllViews()
                list.forEach { timeRoundEntry ->
                    addDateSection(inflater,
                            view.findViewById(R.id.container) as LinearLayout,
                            timeRoundEntry)
                }
                // These params with default margins apply only to the footer added after the date
                // sections.
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.bottomMargin =
                        context!!.resources.getDimension(R.dimen.defaule_margin).toInt()
                layoutParams.topMargin = context!!.resources.getDimension(R.dimen.defaule_margin).toInt()
                // An empty result raises the error flag; otherwise the flag is cleared and a
                // footer is appended below the last date section.
                if (list.isEmpty()) {
                    viewModel.statMatchError.postValue(true)
                } else {
                    viewModel.statMatchError.postValue(false)
                    (view.findViewById(R.id.container) as LinearLayout).addView(createFooterView(view.context), layoutParams)
                }
            })
            viewModel.isRefreshingLiveData.observe(viewLifecycleOwner, RefreshObserver(view))
            viewModel.statMatchError.observe(viewLifecycleOwner, EmptyStateObserver(view))
            viewModel.seasonList.observe(viewLifecycleOwner, object : Observer<List<SeasonEntry>> {
                override fun onChanged(seasonList: List<SeasonEntry>?) {
                    if (seasonList.isNullOrEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.section_season).visibility = View.GONE
                        view.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
                    } else {
                        view.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.section_season).visibility = View.VISIBLE
                    }
                    // Stored before setSelection so onItemSelected can look up the chosen season.
                    this@StatTabMatchFragment.seasonList = seasonList!!
                    seasonAdapter?.clear()
                    seasonAdapter?.addAll(seasonList.map { it.name })
                    // Selecting the first season lets the spinner's listener load its rounds and
                    // first match list.
                    view.findViewById<Spinner>(R.id.spinner_season).setSelection(0)
                    seasonAdapter?.notifyDataSetChanged()
                }
            })
            view.findViewById<ConstraintLayout>(R.id.section_forward).setOnClickListener {
                // Forward stops at the season's last round; at round 38 of 38 the click does
                // nothing.
                if (selectedSeason != null && roundList.isNotEmpty() &&
                        currentRound < selectedSeason!!.totalRounds) {
                    currentRound++
                    updateRoundView()
                }
            }
            view.findViewById<ConstraintLayout>(R.id.section_back).setOnClickListener {
                // Back stops at round 1, the lowest round number.
                if (selectedSeason != null && roundList.isNotEmpty() &&
                        currentRound > 1) {
                    currentRound--
                    updateRoundView()
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requested here, after onCreateView has registered every observer, so the season result
        // has a listener.
        viewModel.fetchSeasonList(league.slug)
    }

    private fun createFooterView(context: Context): TextView {
        return TextView(context).apply {
            setText(R.string.matchlist_footer)
            setTextColor(context.getColor(R.color.live_msg_time))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
            gravity = Gravity.CENTER
        }
    }

    /**
     * Expects a selected season and a non-empty roundList; roundList.last() throws on an empty
     * list and selectedSeason!! throws on null, which the callers' guards prevent.
     */
    private fun updateRoundView() {
        requireView().findViewById<TextView>(R.id.spinner_round).text = getString(
                R.string.stat_match_rounds, currentRound.toString()).format()
        // The round is sent as a string together with the league slug and season id.
        viewModel.fetchMatchList(league.slug, selectedSeason!!.id, currentRound.toString())
        // Each arrow's activated state is set while the current round sits at that end of the
        // range.
        requireView().findViewById<ImageView>(R.id.iv_back).isActivated = (currentRound == 1)
        requireView().findViewById<ImageView>(R.id.iv_forward).isActivated = currentRound == roundList.last()
    }

    /**
     * Adds one card per date, with the date formatted as yyyy-MM-dd in the default locale and a
     * fresh MatchCardAdapter for that date's matches.
     */
    private fun addDateSection(inflater: LayoutInflater, parent: LinearLayout, timeRoundEntry: StatMatchListEntry) {
        val stMatchList = inflater.inflate(R.layout.view_stat_tab_match_item, parent, false)
        stMatchList.findViewById<TextView>(R.id.tv_date).text =
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timeRoundEntry.date)
        val adapter = MatchCardAdapter(matchClickListener)
        stMatchList.findViewById<RecyclerView>(R.id.rv_match).adapter = adapter
        // The cast requires matchList to be an ArrayList at runtime; another List type would throw
        // ClassCastException.
        adapter.setMatches(timeRoundEntry.matchList as ArrayList<MatchEntry>)
        adapter.notifyDataSetChanged()
        parent.addView(stMatchList)
    }

    /**
     * Opens the match page with the clicked entry, this league and the sport type derived from the
     * host activity.
     */
    private val matchClickListener = object : MatchClickListener {
        override fun onMatchClick(entry: MatchEntry) {
            MatchPageActivity.start(context!!, entry,
                    league, getSportType(activity!!))
        }
    }

    /**
     * Mirrors the view model's refreshing flag into the swipe layout's indicator; a null value
     * throws on the !! unwrap.
     */
    private class RefreshObserver(private val view: View) : Observer<Boolean> {
        override fun onChanged(isRefreshing: Boolean?) {
            val isRefresh = isRefreshing!!
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = isRefresh
        }
    }

    /**
     * True hides the match container and shows the no-content text, and false does the reverse; a
     * null value throws.
     */
    private class EmptyStateObserver(private val view: View) : Observer<Boolean> {
        override fun onChanged(isEmpty: Boolean?) {
            if (isEmpty!!) {
                view.findViewById<LinearLayout>(R.id.container).visibility = View.GONE
                view.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
            }
        }
    }
}
