/*
 * Feeds a RecyclerView with match cards from a list set through setMatches, inflating each row
 * from the stat match card layout and handing the shared click listener to every holder it
 * creates, which then binds one MatchEntry per position.
 */
package net.telnorel.ns.view.statistic

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.telnorel.def.ns.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.match.list.MatchClickListener

/**
 * A simple adapter implementation that shows MATCH views.
 */
class MatchCardAdapter(private var listener: MatchClickListener?) :
    RecyclerView.Adapter<MatchCardViewHolder>() {

    private var matches: ArrayList<MatchEntry>? = null

    /**
     * Only swaps the stored reference; nothing here notifies the RecyclerView, so the rows change
     * on its next refresh.
     */
    fun setMatches(matches: ArrayList<MatchEntry>?) {
        this.matches = matches
    }

    override fun getItemCount(): Int {
        return matches?.size ?: 0
    }

    override fun onBindViewHolder(holder: MatchCardViewHolder, position: Int) {
        // A null or empty list binds nothing, which matches the zero count from getItemCount.
        if (!matches.isNullOrEmpty()) {
            matches?.get(position)?.let {
                holder.bind(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchCardViewHolder {
        return MatchCardViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_stat_match_card, parent, false),
            listener
        )
    }
}
