/*
 * Shows the east-team and west-team pickable lists in one tab and forwards taps to a view model
 * shared with the hosting activity. The fragment only renders. Each list's contents come from the
 * view model's LiveData, and every tap goes through updateSelection, which posts a rebuilt list
 * that the observers hand to the adapters.
 */
package net.telnorel.ns.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_interest_prference_tab.view.*
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.PickerEntry

class InterestPreferencePickerTabFragment: Fragment() {

    companion object {
        fun newInstance() = InterestPreferencePickerTabFragment()
    }

    lateinit var viewModel: InterestPreferenceViewModel
    lateinit var eastTeamAdapter: PickerAdapter
    lateinit var westTeamAdapter: PickerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View?  = inflater.inflate(R.layout.fragment_interest_prference_tab,container,false)
        .also {
            // The view model is scoped to the activity rather than the fragment, so other
            // fragments of the same activity see the same selection state. activity!! throws if
            // the fragment is not attached.
            viewModel = ViewModelProviders.of(activity!!).get(InterestPreferenceViewModel::class.java)
            setupRecyclerViews(it)
        }

    private fun setupRecyclerViews(view: View){
        // One listener serves both adapters. The flag each adapter passes decides whether a tap
        // updates the east list or the west list.
        val adapterListener = object : PickerListener {
            override fun onClick(entry: PickerEntry, eastOriented: Boolean) {
                TrackingUtil.trackEvent("NS_Personal_Click_FavoriteSetting_basketball_${entry.iconURL}")
                if(eastOriented){
                    viewModel.updateSelection(entry, null, null)
                }else{
                    viewModel.updateSelection(null, entry, null)
                }
            }
        }
        eastTeamAdapter = PickerAdapter(adapterListener,
            PickerType.PICKER_TEAM_EAST
        )
        view.rv_eastList.adapter =eastTeamAdapter
        // With no item animator, rows replaced by a newly submitted list redraw without the
        // default change animation.
        view.rv_eastList.itemAnimator = null
        // Observing with the view lifecycle drops the observer when the view is destroyed, so a
        // recreated view does not collect duplicate observers.
        viewModel.eastList.observe(viewLifecycleOwner, Observer { entries ->
            eastTeamAdapter.submitList(entries)
        })

        westTeamAdapter = PickerAdapter(adapterListener,
            PickerType.PICKER_TEAM_WEST
        )
        view.rv_westList.adapter =westTeamAdapter
        view.rv_westList.itemAnimator = null
        viewModel.westList.observe(viewLifecycleOwner, Observer { entries ->
            westTeamAdapter.submitList(entries)
        })
    }

}
