/*
 * Draws the FIBA finals bracket of the current season. The layout is inflated and the observer
 * bound in onCreateView, and the fetch starts in onViewCreated. Each tree that fibaTreeData emits
 * gets a new FIBATreeAdapter on the bracket view.
 */
package net.telnorel.ns.view.statistic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.ns.entity.FIBATreeAdapter
import net.telnorel.ns.view.section.NSFIBATreeView

/**
 * FIBA finals bracket of the current season.
 */
class StatTabFIBAFinalFragment : Fragment() {

    private lateinit var viewModel: StatViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_stat_fiba_final, container, false)
        // The view model is scoped to this fragment, so each instance has its own StatViewModel
        // and runs its own fetch.
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        viewModel.fibaTreeData.observe(viewLifecycleOwner, Observer { tree ->
            view.findViewById<NSFIBATreeView>(NsR.id.view_fiba_tree).apply {
                // The adapter is replaced, not updated, so the view gets the new tree as a whole.
                adapter = FIBATreeAdapter(context).apply { data = tree }
                // The redraw request makes the view paint with the adapter it was just given.
                invalidate()
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fetched after the observer above is registered, so the result reaches it.
        viewModel.fetchFIBATreeStat()
    }

    companion object Factory {
        fun newInstance(): StatTabFIBAFinalFragment {
            return StatTabFIBAFinalFragment()
        }
    }
}
