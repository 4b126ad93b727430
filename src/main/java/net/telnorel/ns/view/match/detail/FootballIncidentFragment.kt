/*
 * Shows a match's football incidents in a RecyclerView laid out bottom-to-top. onCreate gets the
 * activity-scoped MatchPageViewModel and uses it to build an activity-scoped
 * FootballIncidentViewModel. onViewCreated then attaches the adapter, layout manager and
 * DividerDecoration, and observes the incident LiveData, passing each list to replaceIncidents.
 * onCreate must run before onViewCreated, because viewModel is lateinit.
 */
package net.telnorel.ns.view.match.detail

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.IgnoreExceptionLinearLayoutManager

class FootballIncidentFragment : Fragment() {
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var footballIncidentAdapter: FootballIncidentAdapter
    lateinit var viewModel: FootballIncidentViewModel

    companion object Factory {
        const val PARAM_MATCH_ENTRY = "param_match_entry"
        /**
         * The entry goes into arguments, which the framework restores when it recreates the
         * fragment.
         */
        fun newInstance(matchEntry: MatchEntry): FootballIncidentFragment {
            return FootballIncidentFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PARAM_MATCH_ENTRY, matchEntry)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this is the same instance the activity and any sibling
        // fragments receive.
        val parentViewModel: MatchPageViewModel =
            ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)

        // The factory is used only when the activity's store has no FootballIncidentViewModel yet;
        // otherwise the existing instance, and its original parent, is returned.
        viewModel = ViewModelProviders.of(
            activity!!, FootballIncidentViewModel.Factory(
                parentViewModel
            )
        ).get(
            FootballIncidentViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_football_incident, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        footballIncidentAdapter = FootballIncidentAdapter()
        requireView().findViewById<RecyclerView>(net.telnorel.ns.R.id.recyclerView).apply {
            this.adapter = this@FootballIncidentFragment.footballIncidentAdapter
            // reverseLayout is true, so adapter position 0 sits at the bottom and higher positions
            // stack upward.
            layoutManager = IgnoreExceptionLinearLayoutManager(
                view.context,
                RecyclerView.VERTICAL,
                true
            )
            // getItemOffsets reads parent.adapter, so the adapter has to be set before this
            // decoration lays anything out.
            addItemDecoration(DividerDecoration(this))
        }

        viewModel.footballIncidentListLiveData.observe(
            viewLifecycleOwner,
            Observer { list ->
                footballIncidentAdapter.replaceIncidents(list)
            })
    }

    /**
     * Leaves gaps between items and paints a short, centred bar in each gap, with extra padding at
     * both ends of the list.
     */
    private class DividerDecoration(recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
        private val dividerHeight =
            recyclerView.resources.getDimension(R.dimen.divider_height_football_incident)

        private val dividerWidth =
            recyclerView.resources.getDimension(R.dimen.divider_width_football_incident)
        private val paint = Paint().apply {
            @ColorInt
            val color = recyclerView.resources.getColor(R.color.color_divider_football_incident, null)
            this.color = color
        }

        /**
         * 20dp converted to pixels; at density 2.0 this is 40px.
         */
        private val edgePadding = recyclerView.resources.displayMetrics.density * 20

        /**
         * Example with three items, density 2 and a 2px divider: position 0 gets bottom 40,
         * position 1 gets bottom 2, and position 2 gets bottom 2 and top 40. A single item is both
         * first and last, so it gets top 40 and bottom 40.
         */
        override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
            if (position != 0) {
                outRect.set(0, 0, 0, dividerHeight.toInt())
            }
            if (position == parent.adapter!!.itemCount - 1) {
                outRect.set(outRect.left, (outRect.top + edgePadding).roundToInt(), outRect.right, outRect.bottom)
            }
            if (position == 0) {
                outRect.set(outRect.left, outRect.top, outRect.right, (outRect.bottom + edgePadding).roundToInt())
            }
        }

        /**
         * Works on attached child views, not adapter positions, and skips child index 0. Example:
         * a child with left 0 and width 300 and a 100px divider gives startX 100, so the bar spans
         * 100 to 200. coerceAtLeast keeps startX at 0 or more when the divider is wider than the
         * child.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val itemCount = parent.childCount
            for (i in 1 until itemCount) {
                val childView = parent.getChildAt(i)
                val startX =
                    ((childView.width - dividerWidth) / 2 + childView.left).coerceAtLeast(0f)
                c.drawRect(
                    startX,
                    childView.bottom - 1f,
                    startX + dividerWidth,
                    childView.bottom + dividerHeight,
                    paint
                )
            }
        }
    }
}
