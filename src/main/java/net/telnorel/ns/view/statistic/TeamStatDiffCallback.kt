package net.telnorel.ns.view.statistic

import androidx.recyclerview.widget.DiffUtil

import net.telnorel.ns.entity.TeamStatEntry

/**
 * A diff callback used to help RecyclerView know what has changed.
 */
object TeamStatDiffCallback : DiffUtil.ItemCallback<TeamStatEntry>() {
    /**
     * Rows are matched by logo. Entries sharing a logo count as the same team.
     */
    override fun areItemsTheSame(oldItem: TeamStatEntry, newItem: TeamStatEntry): Boolean =
        oldItem.logo == newItem.logo

    /**
     * Contents compare the whole entry.
     */
    override fun areContentsTheSame(oldItem: TeamStatEntry, newItem: TeamStatEntry): Boolean =
        oldItem == newItem
}
