/*
 * Shows group standings for the sub-season and phase ids passed to newInstance. The ids travel in
 * the arguments bundle and are read in onViewCreated to start the fetch. Each list that
 * fibaGroupStandingData emits is drawn inside the container layout as one inflated item per group,
 * with the group's name and its own StatAdapter list under a header.
 */
package net.telnorel.ns.view.statistic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.api.League
import net.telnorel.ns.view.section.NSRecyclerView

/**
 * FIBA group standings of one sub-season phase: one titled table per group.
 */
class StatTabFIBAGroupFragment : Fragment() {

    private lateinit var viewModel: StatViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_stat_fiba_group, container, false)
        // The view model is scoped to this fragment, not shared with other tabs.
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        // Each emission rebuilds the tables from scratch.
        viewModel.fibaGroupStandingData.observe(viewLifecycleOwner, Observer { groups ->
            val layout = view.findViewById<LinearLayout>(NsR.id.container)
            // Without this, a second emission would add to the old items: two groups emitted twice
            // would leave four tables.
            layout.removeAllViews()
            groups.forEach { group ->
                val item = inflater.inflate(R.layout.view_fiba_group_item, layout, false)
                item.findViewById<TextView>(NsR.id.tv_groupName).text = group.groupName
                // Each group gets its own adapter, because each table holds only that group's
                // rows.
                val adapter = StatAdapter(inflater, StatViewType.FIBA_RANK, League.FIBA)
                item.findViewById<NSRecyclerView>(NsR.id.rv_groupStat).apply {
                    // The adapter provides the header row; no footer view is passed.
                    setAdapterWithFooter(adapter, adapter.createHeaderView(), null, false)
                    submitList(group.list)
                }
                // The item was inflated without being attached but with the container's layout
                // params, and it is attached only once its name and list are filled.
                layout.addView(item)
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fetched after the observer above is registered, so the result reaches it.
        requireArguments().let {
            // Both ids must be present: newInstance always stores them, and a fragment built
            // without them throws here.
            viewModel.fetchFibaGroupStanding(it.getString(PARAM_SUBSEASON)!!, it.getString(PARAM_PHASE)!!)
        }
    }

    companion object Factory {
        private const val PARAM_SUBSEASON = "param_subseason"
        private const val PARAM_PHASE = "param_phase"

        /**
         * Keeping the ids in the arguments bundle lets them survive when the system recreates the
         * fragment.
         */
        fun newInstance(subseasonID: String, phaseID: String): StatTabFIBAGroupFragment {
            return StatTabFIBAGroupFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_SUBSEASON, subseasonID)
                    putString(PARAM_PHASE, phaseID)
                }
            }
        }
    }
}
