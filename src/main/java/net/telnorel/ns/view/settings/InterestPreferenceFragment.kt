package net.telnorel.ns.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_interest_preference.*
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.PickerEntry

/**
 * Lets the user pick favourite teams: the current selection on top, the basketball tab fragment and
 * the soccer list below, and a submit button. A host implementing FinishListener is told when the
 * favourites are saved, and the save then counts as the first-time setup.
 */
class InterestPreferenceFragment : Fragment() {

    companion object {
        fun newInstance() = InterestPreferenceFragment()
    }

    interface FinishListener {
        fun onFinished()
    }

    private lateinit var viewModel: InterestPreferenceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the tab fragment shares the same selection.
        viewModel = ViewModelProviders.of(activity!!).get(InterestPreferenceViewModel::class.java)
        // The view model survives recreation with its lists, so they are loaded only when it has
        // none yet.
        if (savedInstanceState == null || viewModel.soccerList.value == null) {
            viewModel.loadInterestList()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_interest_preference, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.vgContent, InterestPreferencePickerTabFragment.newInstance())
                .commit()
        }

        val selectionAdapter = PickerAdapter(object : PickerListener {
            override fun onClick(entry: PickerEntry, eastOriented: Boolean) {
                viewModel.deselectEntry(entry)
            }
        }, PickerType.SELECTION)
        rv_selection.adapter = selectionAdapter
        viewModel.selectedList.observe(viewLifecycleOwner, Observer { selectionAdapter.submitList(it) })
        viewModel.selectedCount.observe(viewLifecycleOwner, Observer { tv_selectionCap.text = "$it/20" })

        val soccerAdapter = PickerAdapter(object : PickerListener {
            override fun onClick(entry: PickerEntry, eastOriented: Boolean) {
                viewModel.updateSelection(soccerEntry = entry)
            }
        }, PickerType.PICKER_TEAM_WEST)
        rv_soccerList.adapter = soccerAdapter
        rv_soccerList.itemAnimator = null
        viewModel.soccerList.observe(viewLifecycleOwner, Observer { soccerAdapter.submitList(it) })

        btnSubmit.setOnClickListener {
            viewModel.saveFavorites(activity is FinishListener)
        }
        viewModel.submitSuccess.observe(viewLifecycleOwner, Observer {
            if (it) (activity as? FinishListener)?.onFinished()
        })
    }
}
