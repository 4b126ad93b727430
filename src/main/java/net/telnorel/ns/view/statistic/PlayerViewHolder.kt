/*
 * Fills one player card from a PlayerEntry. The fields it sets depend on the PlayerType. The name
 * and the round portrait are loaded for every type. Top-player cards show a rank and a crown
 * worked out from the row position. Roster-style cards show the jersey number and playing
 * position. A click handler is added only when a StatClickListener was given.
 */
package net.telnorel.ns.view.statistic

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.telnorel.api.GlideOptionSmall
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.def.ns.R

class PlayerViewHolder(view: View, private val type:PlayerType, private val listener: StatClickListener?) : RecyclerView.ViewHolder(view) {

    /**
     * Glide.with(view) ties image requests to the lifecycle of the host that owns this view.
     */
    private val glide = Glide.with(view)

    fun bind(data: PlayerEntry, position: Int) {
        itemView.findViewById<TextView>(R.id.tv_name).text = data.name
        val mIcon =
            glide.load(data.iconURL)
        // Both option sets are applied to the same request before into() starts the load.
        mIcon.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
        mIcon.apply(GlideOptionSmall)
        mIcon.into(itemView.findViewById<ImageView>(R.id.iv_portrait))
        when(type) {
            PlayerType.TOP_PLAYER -> {
                // The rank is 1-based: position 0 shows "No.1".
                itemView.findViewById<TextView>(R.id.tv_number).text = "No.${position+1}"
                itemView.findViewById<ImageView>(R.id.iv_crown).setImageResource(
                    when (position) {
                        // Only the first three rows get a crown; any later row passes 0, which
                        // clears the image.
                        0 -> R.drawable.ic_crown_gold
                        1 -> R.drawable.ic_crown_siliver
                        2 -> R.drawable.ic_crown_copper
                        else -> 0
                    }
                )
                itemView.findViewById<TextView>(R.id.tv_infoValue).text = data.statValue
            }
            PlayerType.STARTER, PlayerType.ROSTER, PlayerType.ROSTER_INJURY -> {
                // Roster cards put the playing position in the same text view that top-player
                // cards use for the stat value.
                itemView.findViewById<TextView>(R.id.tv_number).text = "#${data.jerseyNumber}"
                itemView.findViewById<TextView>(R.id.tv_infoValue).text = data.position
                if(type==PlayerType.ROSTER_INJURY) itemView.findViewById<ImageView>(R.id.iv_injury).visibility = View.VISIBLE
            }
        }
        // The click sends the entry bound in this call, so a recycled holder reports its current
        // row.
        listener?.let {
            itemView.setOnClickListener {
                listener?.onPlayerClick(data)
            }
        }
    }

}
