/*
 * Binds a PickerEntry to a row whose look depends on the PickerType. Player rows get an
 * alternating background and a selected or empty icon, while the other types show or hide a
 * selection mark. Every row loads a circular icon through Glide, every type except SELECTION sets
 * the name, and taps go to PickerListener with eastOriented set for east teams.
 */
package net.telnorel.ns.view.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.PickerEntry
import net.telnorel.ns.R as NsR
import net.telnorel.api.GlideOptionFootball
import net.telnorel.api.GlideOptionPickerIcon

class PickerViewHolder(private val view: View, private val listener: PickerListener, private val type: PickerType) : RecyclerView.ViewHolder(view) {

    /**
     * One RequestManager, tied to the row view, is created per holder and reused on every bind.
     */
    private val glide: RequestManager = Glide.with(view)

    fun bind(data: PickerEntry, alternate: Boolean) {
        if (type == PickerType.PICKER_PLAYER) {
            // Set on each bind because recycled player rows change parity.
            view.setBackgroundResource(if (alternate) R.color.bg_gray else R.color.bg_dark)
        }

        updateSelection(view, data.isSelected)

        val request = glide.load(data.iconURL)
        request.apply(RequestOptions.circleCropTransform())
        request.apply(GlideOptionFootball)
        request.apply(GlideOptionPickerIcon)
        request.into(view.findViewById<ImageView>(NsR.id.iv_icon))

        if (type != PickerType.SELECTION) {
            val desc = view.findViewById<TextView>(NsR.id.tv_name)
            desc.setText(data.name)
        }

        view.setOnClickListener {
            if (type == PickerType.PICKER_TEAM_EAST) {
                listener.onClick(data, eastOriented = true)
            } else {
                listener.onClick(data)
            }
        }
    }

    private fun updateSelection(view: View, isSelected: Boolean) {
        if (type == PickerType.PICKER_PLAYER) {
            val ivSelected = view.findViewById<ImageView>(NsR.id.iv_selection)
            val icon = if (isSelected) R.drawable.ic_selected else R.drawable.ic_none
            ivSelected.setImageResource(icon)
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when the selection toggles.
            view.findViewById<ImageView>(NsR.id.iv_selection).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }
    }
}
