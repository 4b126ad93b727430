/*
 * Shows a sub-season picker for team statistics: a spinner of fixed sub-season labels, a
 * date-range title, and a child fragment swapped into a container. The view model's sub-season
 * list arrives through LiveData. Once it holds exactly three entries it is stored and the first
 * entry is shown. Spinner selections map a position onto one of the stored seasons, refresh the
 * title and replace the child fragment.
 */
package net.telnorel.ns.view.statistic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_stat_fiba_team.*
import kotlinx.android.synthetic.main.fragment_stat_fiba_team.view.*

import net.telnorel.def.ns.R
import net.telnorel.ns.entity.SeasonEntry

class StatTabFIBATeamFragment : Fragment() {

    private lateinit var viewModel: StatViewModel
    /**
     * Stays empty until the observer receives a three-entry list. Until then the spinner handler
     * returns without doing anything.
     */
    private var seasons: List<SeasonEntry> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_stat_fiba_team, container, false)
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)

        ArrayAdapter.createFromResource(
            activity!!,
            R.array.fiba_subseason,
            R.layout.view_spinner
        ).apply {
            setDropDownViewResource(R.layout.view_spinner_item)
            view.spinner_subseason.adapter = this
        }
        view.spinner_subseason.apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Guards the fixed indexing below, so a list of any other size makes selection
                    // a no-op.
                    if (seasons.size != 3) return
                    // Spinner positions 1 and 2 both belong to the second sub-season
                    val season =
                        when (position) {
                            0 -> seasons[0]
                            1 -> seasons[1]
                            2 -> seasons[1]
                            else -> seasons[2]
                        }
                    updateSeasonTitle(season)
                    // Positions 0 to 2 open a group fragment for the chosen season, with the
                    // position as text, and position 3 opens the final fragment. For example,
                    // position 2 gives a group fragment for seasons[1] with "2".
                    replaceSubseasonFragment(
                        when (position) {
                            0 -> StatTabFIBAGroupFragment.newInstance(season.id, "$position")
                            1 -> StatTabFIBAGroupFragment.newInstance(season.id, "$position")
                            2 -> StatTabFIBAGroupFragment.newInstance(season.id, "$position")
                            3 -> StatTabFIBAFinalFragment.newInstance()
                            else -> Fragment()
                        }
                    )
                }
            }
        }

        viewModel.subSeasonList.observe(viewLifecycleOwner, Observer {
            if (it.size == 3) {
                seasons = it

                updateSeasonTitle(seasons[0])
                // The initial child gets an empty second argument rather than a position string.
                replaceSubseasonFragment(StatTabFIBAGroupFragment.newInstance(seasons[0].id, ""))
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fetch starts after onCreateView has registered the observer, so the result reaches
        // it.
        viewModel.fetchSubSeasonList()
    }

    private fun updateSeasonTitle(season: SeasonEntry) {
        // Start and end are shown as month/day, e.g. "03/01 ~ 03/15", and inserted into the
        // resource format string.
        val df = SimpleDateFormat("MM/dd", Locale.getDefault())
        // season_schedule is looked up through the fragment's view, so this works only while that
        // view exists.
        season_schedule.apply {
            text = String.format(
                getString(R.string.fiba_subseason_title),
                "${df.format(season.startTime)} ~ ${df.format(season.endTime)}"
            )
        }
    }

    private fun replaceSubseasonFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // Replace removes the fragment currently in the container, so only one sub-season child is
        // shown at a time.
        transaction.replace(R.id.subseason_container, fragment)
        transaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
