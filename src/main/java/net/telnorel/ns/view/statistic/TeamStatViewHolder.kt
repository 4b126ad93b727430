/*
 * Binds one ranked team row: the name, a circle-cropped logo, a rank label and crown taken from
 * the adapter position, and the stat value. When a listener exists, a tap builds a TeamEntry from
 * the row and reports it.
 */
package net.telnorel.ns.view.statistic

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TeamStatEntry
import net.telnorel.api.GlideOptionSmall

class TeamStatViewHolder(view: View, private var listener: StatClickListener?) :
    RecyclerView.ViewHolder(view) {

    private val glide = Glide.with(view)

    fun bind(data: TeamStatEntry, position: Int) {
        itemView.findViewById<TextView>(NsR.id.tv_name).text = data.name

        glide.load(data.logo)
            .apply(RequestOptions.circleCropTransform())
            .apply(GlideOptionSmall)
            .into(itemView.findViewById<ImageView>(NsR.id.iv_portrait))

        // Ranks are one-based, so position 0 shows No.1.
        itemView.findViewById<TextView>(NsR.id.tv_number).text = "No.${position + 1}"

        // Only the top three ranks get a crown
        itemView.findViewById<ImageView>(NsR.id.iv_crown).setImageResource(
            when (position) {
                0 -> {
                    R.drawable.ic_crown_gold
                }
                1 -> {
                    R.drawable.ic_crown_siliver
                }
                2 -> {
                    R.drawable.ic_crown_copper
                }
                else -> {
                    // Resource id 0 clears the crown image, so a recycled row that was once in the
                    // top three loses its crown.
                    0
                }
            }
        )

        itemView.findViewById<TextView>(NsR.id.tv_infoValue).text = data.statValue

        // With no listener, no click handler is installed and taps on the row do nothing.
        if (listener != null) {
            itemView.setOnClickListener {
                // The TeamEntry carries only id, name, logo and entityId; statValue is not passed
                // on.
                listener?.onTeamClick(
                    TeamEntry(
                        data.id,
                        data.name,
                        data.logo,
                        entityId = data.entityId
                    )
                )
            }
        }
    }

}
