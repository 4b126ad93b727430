/*
 * Shows a list of home/away player pairs in a RecyclerView, one pair per row. Each row is inflated
 * from view_football_roster_card and gets the adapter's lineupType, so LineupViewHolder can show
 * or hide its position columns. Rows alternate background colours.
 */
package net.telnorel.ns.view.match.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.entity.FootballPlayerEntry
import net.telnorel.def.ns.R
import net.telnorel.ns.repository.LineupType

class LineupAdapter(private val lineupType: LineupType) : RecyclerView.Adapter<LineupViewHolder>() {

    /**
     * Either side of a pair may be null, and so may a whole pair or the list itself. A null list
     * gives zero rows.
     */
    var lineups: List<Pair<FootballPlayerEntry?, FootballPlayerEntry?>?>? = null

    override fun getItemCount(): Int = lineups?.size ?: 0

    override fun onBindViewHolder(holder: LineupViewHolder, position: Int) {
        lineups?.let {
            val lineUp = it[position]
            // A null pair skips bind, so only the background colour below is applied to that row.
            if (lineUp != null) {
                holder.bind(lineUp)
            }
        }
        // Colour is chosen by position parity: odd rows get colorPrimaryDark and even rows get
        // colorPrimary. For example, rows 0, 1 and 2 come out primary, dark, primary.
        val backgroundColor = holder.itemView.context.resources.run {
            if (position % 2 == 1) {
                getColor(R.color.colorPrimaryDark,null)
            } else getColor(R.color.colorPrimary,null)

        }

        holder.itemView.setBackgroundColor(backgroundColor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineupViewHolder {
        return LineupViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_football_roster_card, parent, false),
            lineupType
        )
    }
}
