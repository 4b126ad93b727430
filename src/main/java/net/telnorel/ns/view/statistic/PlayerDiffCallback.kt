package net.telnorel.ns.view.statistic

import androidx.recyclerview.widget.DiffUtil

import net.telnorel.ns.entity.PlayerEntry

/**
 * Two entries count as the same item when their iconURL matches, and as unchanged when they are
 * equal. DIFF_CALLBACK is the one shared instance.
 */
class PlayerDiffCallback private constructor() : DiffUtil.ItemCallback<PlayerEntry>() {

    override fun areItemsTheSame(oldItem: PlayerEntry, newItem: PlayerEntry): Boolean {
        return oldItem.iconURL == newItem.iconURL
    }

    override fun areContentsTheSame(oldItem: PlayerEntry, newItem: PlayerEntry): Boolean {
        return oldItem == newItem
    }

    companion object {
        val DIFF_CALLBACK =
            PlayerDiffCallback()
    }
}
