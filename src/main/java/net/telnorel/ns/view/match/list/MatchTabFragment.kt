/*
 * Lists the matches of one day for a league and list type, both read from the fragment arguments
 * that newInstance writes. A view model scoped to this fragment loads matches for the span from
 * midnight of the selected day to the next midnight, and its matchList fills the adapter. A host
 * can call setSelectedDate before or after the view exists, and tapping a row opens the match
 * page.
 */
package net.telnorel.ns.view.match.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Date
import net.telnorel.api.League
import net.telnorel.api.getSportType
import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.match.detail.MatchPageActivity

/**
 * Lists one league's matches of the selected day, of one list type (latest or liked).
 */
class MatchTabFragment : Fragment() {
    companion object Factory {
        fun newInstance(type: MatchListType, league: League): MatchTabFragment {
            return MatchTabFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("param_type", type)
                    putSerializable("param_league", league)
                }
            }
        }
    }

    private lateinit var type: MatchListType
    private lateinit var league: League
    private lateinit var viewModel: MatchListViewModel
    /**
     * The adapter is built with the fragment, but league is read only at tap time, after onCreate
     * has set it.
     */
    private val adapter = MatchListAdapter(object : MatchClickListener {
        override fun onMatchClick(entry: MatchEntry) {
            MatchPageActivity.start(requireContext(), entry, league, getSportType(requireActivity()))
        }
    })

    private var date = Date()

    /** The day shown; starts as today. */
    val selectedDate: Date
        get() = date

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws when the fragment was made without newInstance and so has no
        // arguments.
        requireNotNull(arguments).let {
            type = it.get("param_type") as MatchListType
            league = it.get("param_league") as League
        }
        // Scoped to this fragment: each league and list type keeps its own matches.
        viewModel = ViewModelProvider(this).get(MatchListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_match_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(NsR.id.rv_matchList).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        viewModel.matchList.observe(viewLifecycleOwner, Observer { matches ->
            adapter.matches = ArrayList(matches)
            adapter.notifyDataSetChanged()
        })
        loadMatches()
    }

    /** Shows the matches of the given day, from its midnight to the next. */
    fun setSelectedDate(date: Date) {
        this.date = date
        // Before the view exists, only the date is stored, and onViewCreated loads it later.
        if (view != null) loadMatches()
    }

    private fun loadMatches() {
        // For a date of 14:35 local time, the calendar is moved back to 00:00:00.000 of that day.
        val cal = Calendar.getInstance().also {
            it.time = date
            it.set(Calendar.HOUR_OF_DAY, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
        }
        val from = cal.timeInMillis
        // Adding one calendar day gives the next midnight even on a day of 23 or 25 hours, where
        // adding 24 hours would not.
        cal.add(Calendar.DATE, 1)
        viewModel.loadMatchList(type, from, cal.timeInMillis, league.slug, getSportType(requireActivity()))
    }
}
