/*
 * Lists a match's play-by-play history and asks for more as the user scrolls. The view model is
 * taken from the hosting activity, so other fragments there that obtain it the same way share it.
 * onViewCreated sets up the list, hooks loading more to scrolling, observes gameLiveMessage and
 * requests the first batch from offset 0. Later loads pass the adapter's current item count as the
 * offset.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_game_history.view.*
import net.telnorel.def.ns.R
import net.telnorel.api.addDivider
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.autoLoadMore

class GameHistoryFragment : Fragment() {

    private lateinit var matchEntry: MatchEntry
    lateinit var viewModel: MatchPageViewModel

    companion object Factory {
        fun newInstance(matchEntry: MatchEntry): GameHistoryFragment {
            val fragment = GameHistoryFragment()
            fragment.apply {
                arguments = Bundle().apply {
                    putParcelable("param_match_entry", matchEntry)
                }
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        matchEntry = requireNotNull(arguments)["param_match_entry"] as MatchEntry
        // Activity scope means the play-by-play LiveData and loading flag are shared with other
        // fragments using the same activity-scoped view model.
        viewModel = ViewModelProviders.of(activity!!)
            .get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = PlayByPlayAdapter()
        view.rv_gameHistory.adapter = adapter
        addDivider(view.rv_gameHistory)
        // The first lambda allows loading only when no play-by-play load is in flight; the second
        // passes the current row count, so 20 listed rows request history from offset 20.
        view.rv_gameHistory.autoLoadMore(
            { !viewModel.isPlayByPlayLoading }) {
            viewModel.loadPlayByPlayHistory(matchEntry.matchID, adapter.itemCount)
        }

        // A non-empty list replaces the adapter contents and hides the empty view; an empty list
        // shows the empty view but leaves the previous rows in the adapter.
        viewModel.gameLiveMessage.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                adapter.submitList(it)
                view.view_noHistory.isVisible = false
            } else {
                view.view_noHistory.isVisible = true
            }
        })

        // Initialize data
        viewModel.loadPlayByPlayHistory(matchEntry.matchID, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
