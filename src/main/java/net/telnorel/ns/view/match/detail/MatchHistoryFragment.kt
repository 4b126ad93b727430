/*
 * Shows the match history for one match. onCreate reads the MatchEntry from the fragment arguments
 * and gets the activity-scoped MatchPageViewModel, so both exist before onViewCreated uses them.
 * onViewCreated wires the list adapter, observes matchHistory and then asks the view model to load
 * history for the entry's matchID. Each non-null emission shows the footer, binds the data and
 * refills the list with the last five matches, while null hides the footer.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchHistoryData
import net.telnorel.ns.view.match.list.MatchListAdapter
import net.telnorel.ns.databinding.FragmentMatchHistoryBinding

class MatchHistoryFragment : Fragment() {
    lateinit var matchEntry: MatchEntry
    lateinit var adapter: MatchListAdapter
    lateinit var viewModel: MatchPageViewModel
    lateinit var binding: FragmentMatchHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entry must be stored under "param_match_entry", as newInstance does. If arguments
        // are absent, requireNotNull throws.
        matchEntry = requireNotNull(arguments).get("param_match_entry") as MatchEntry
        // The provider is keyed on the host activity, so fragments in the same activity that
        // request MatchPageViewModel share one instance.
        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, net.telnorel.def.ns.R.layout.fragment_match_history, container, false) as FragmentMatchHistoryBinding
        val view = binding.root
        // Bound LiveData follows the activity's lifecycle, not the fragment view's lifecycle.
        binding.lifecycleOwner = activity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MatchListAdapter(highlightAlternate = true)
        view.findViewById<RecyclerView>(R.id.rv_matchList).adapter = adapter
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // A null value hides the footer and leaves the list as it was.
        viewModel.matchHistory.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                requireView().findViewById<TextView>(R.id.footer).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.footer).visibility = View.VISIBLE
                bindHistory(it)
            }
        })
        // The load is started after the observer is registered, and results arrive through
        // matchHistory.
        viewModel.loadTeamMatchHistory(matchEntry.matchID)
    }

    private fun bindHistory(data: MatchHistoryData) {
        binding.setMatchHistory(data)
        // The whole adapter list is replaced, so it needs a full notifyDataSetChanged rather than
        // item-level updates.
        adapter.matches = data.last5Match as ArrayList<MatchEntry>
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object Factory {
        fun newInstance(matchEntry: MatchEntry): MatchHistoryFragment {
            val fragment = MatchHistoryFragment()
            val args = Bundle()
            // This key must match the one read in onCreate.
            args.putParcelable("param_match_entry", matchEntry)
            fragment.arguments = args
            return fragment
        }
    }

}
