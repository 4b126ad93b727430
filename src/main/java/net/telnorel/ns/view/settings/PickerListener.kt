/*
 * Receives picker taps. eastOriented defaults to false, and PickerViewHolder passes true for
 * east-team rows.
 */
package net.telnorel.ns.view.settings

import net.telnorel.ns.entity.PickerEntry

interface PickerListener {

    fun onClick(entry: PickerEntry, eastOriented: Boolean = false)
}
