/*
 * Tells ListAdapter how to match and compare picker entries. Both checks compare only id and
 * isSelected, so an entry whose selection flips counts as a different item.
 */
package net.telnorel.ns.view.settings

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.PickerEntry

object PickerDiffCallback : DiffUtil.ItemCallback<PickerEntry>() {

    override fun areItemsTheSame(oldItem: PickerEntry, newItem: PickerEntry): Boolean {
        return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
    }

    override fun areContentsTheSame(oldItem: PickerEntry, newItem: PickerEntry): Boolean {
        return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
    }
}
