/*
 * Treats two stat comparisons as the same row only when they are equal, so any change replaces the
 * row rather than updating it.
 */
package net.telnorel.ns.view.match.detail

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.StatCompare

object StatCompareDiffCallback : DiffUtil.ItemCallback<StatCompare>() {
  override fun areItemsTheSame(oldItem: StatCompare, newItem: StatCompare): Boolean {
    return oldItem == newItem
  }

  override fun areContentsTheSame(oldItem: StatCompare, newItem: StatCompare): Boolean {
    return oldItem == newItem
  }

}
