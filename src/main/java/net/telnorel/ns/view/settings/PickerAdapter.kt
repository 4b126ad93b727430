/*
 * Lists picker entries through a ListAdapter that diffs with PickerDiffCallback. Each adapter has
 * a fixed PickerType, which picks the row layout and is passed to every view holder along with the
 * row's parity, used for alternating backgrounds.
 */
package net.telnorel.ns.view.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.PickerEntry

class PickerAdapter(private val listener: PickerListener, private val type: PickerType) : ListAdapter<PickerEntry, PickerViewHolder>(PickerDiffCallback) {

    override fun onBindViewHolder(holder: PickerViewHolder, position: Int) {
        // Even positions pass true: rows 0 and 2 get true and row 1 gets false. Only PICKER_PLAYER
        // holders use the value.
        holder.bind(getItem(position), position % 2 == 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is ignored because one adapter holds one kind of row. This when covers every
        // PickerType, so a new enum value must be given a layout here before the code compiles.
        val view = when (type) {
            PickerType.PICKER_TEAM_EAST, PickerType.PICKER_TEAM_WEST -> {
                inflater.inflate(R.layout.view_favorite_picker_team, parent, false)
            }
            PickerType.PICKER_PLAYER -> {
                inflater.inflate(R.layout.view_favorite_picker_player, parent, false)
            }
            PickerType.SELECTION -> {
                inflater.inflate(R.layout.view_favorite_picker_selection, parent, false)
            }
        }
        return PickerViewHolder(view, listener, type)
    }
}
