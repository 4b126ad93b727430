/*
 * Treats two substitutions as the same item only when they are equal. Any changed field therefore
 * shows up as a removal plus an insertion, not an in-place change.
 */
package net.telnorel.ns.view.match.detail

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.FootballSubstituteEntry

object SubstituteDiffCallback: DiffUtil.ItemCallback<FootballSubstituteEntry>() {
    override fun areItemsTheSame(oldItem: FootballSubstituteEntry, newItem: FootballSubstituteEntry): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: FootballSubstituteEntry, newItem: FootballSubstituteEntry): Boolean = oldItem == newItem
}
