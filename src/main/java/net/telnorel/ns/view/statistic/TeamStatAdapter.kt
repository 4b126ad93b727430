/*
 * Shows team statistic rows through a ListAdapter. Submitted lists are diffed by
 * TeamStatDiffCallback, each row uses the player stat card layout, and the shared listener goes to
 * every holder.
 */
package net.telnorel.ns.view.statistic

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import net.telnorel.def.ns.R
import net.telnorel.ns.entity.TeamStatEntry

class TeamStatAdapter(private var listener: StatClickListener?) :
    ListAdapter<TeamStatEntry, TeamStatViewHolder>(TeamStatDiffCallback) {

    override fun onBindViewHolder(holder: TeamStatViewHolder, position: Int) {
        // The adapter position is passed as the rank, so the order of the submitted list is the
        // ranking shown.
        holder.bind(getItem(position), position)
    }

    /**
     * The diff does not rebind rows that only move, so every row is rebound to show its new rank.
     */
    override fun onCurrentListChanged(previousList: MutableList<TeamStatEntry>, currentList: MutableList<TeamStatEntry>) {
        notifyItemRangeChanged(0, currentList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamStatViewHolder {
        return TeamStatViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_player_stat_card, parent, false),
            listener
        )
    }

}
