/*
 * Fills one substitution row in three steps. It writes the outgoing and incoming players into one
 * half, blanks the other half's labels and icons, then writes the minute into both time fields.
 */
package net.telnorel.ns.view.match.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.R.id
import net.telnorel.ns.entity.FootballSubstituteEntry
import net.telnorel.ns.entity.TeamType
import net.telnorel.def.ns.R

/**
 * One row per substitution. Only the half matching teamType is filled and the other half is
 * cleared; every team other than HOME goes to the away half.
 */
class SubstituteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The blanking is needed because holders are recycled. Without it, a HOME row could keep names
     * or icons left by an earlier away entry, and the reverse.
     */
    fun bind(data: FootballSubstituteEntry) {
        if (data.teamType == TeamType.HOME) {
            // Labels use the number_roster format with jersey number first and name second, the
            // same format as the lineup rows.
            itemView.findViewById<TextView>(id.tv_home_subout_player_name).text =
                String.format(
                    itemView.context.getString(R.string.number_roster),
                    data.suboutPlayer.jerseyNumber,
                    data.suboutPlayer.name
                )
            itemView.findViewById<TextView>(id.tv_home_subin_player_name).text =
                String.format(
                    itemView.context.getString(R.string.number_roster),
                    data.subinPlayer.jerseyNumber,
                    data.subinPlayer.name
                )
            // The icons are set again on every bind, because the away branch sets these same views
            // to null.
            itemView.findViewById<ImageView>(id.iv_home_subout).setImageResource(net.telnorel.def.ns.R.drawable.ic_icon_sub_out)
            itemView.findViewById<ImageView>(id.iv_home_subin).setImageResource(net.telnorel.def.ns.R.drawable.ic_icon_sub_in)
            itemView.findViewById<TextView>(id.tv_away_subout_player_name).text = ""
            itemView.findViewById<TextView>(id.tv_away_subin_player_name).text = ""
            itemView.findViewById<ImageView>(id.iv_away_subout).setImageDrawable(null)
            itemView.findViewById<ImageView>(id.iv_away_subin).setImageDrawable(null)
        } else {
            // Every teamType other than HOME takes this branch.
            itemView.findViewById<TextView>(id.tv_away_subout_player_name).text =
                String.format(
                    itemView.context.getString(R.string.number_roster),
                    data.suboutPlayer.jerseyNumber,
                    data.suboutPlayer.name
                )
            itemView.findViewById<TextView>(id.tv_away_subin_player_name).text =
                String.format(
                    itemView.context.getString(R.string.number_roster),
                    data.subinPlayer.jerseyNumber,
                    data.subinPlayer.name
                )
            //Update icon
            itemView.findViewById<ImageView>(id.iv_away_subout).setImageResource(net.telnorel.def.ns.R.drawable.ic_icon_sub_out)
            itemView.findViewById<ImageView>(id.iv_away_subin).setImageResource(net.telnorel.def.ns.R.drawable.ic_icon_sub_in)
            // Empty text and a null drawable clear the home half that the HOME branch would
            // otherwise fill.
            itemView.findViewById<TextView>(id.tv_home_subout_player_name).text = ""
            itemView.findViewById<TextView>(id.tv_home_subin_player_name).text = ""
            itemView.findViewById<ImageView>(id.iv_home_subout).setImageDrawable(null)
            itemView.findViewById<ImageView>(id.iv_home_subin).setImageDrawable(null)

        }

        // The minute gets a trailing prime mark, so a time of 67 shows as 67'. The in and out time
        // fields always show the same minute.
        itemView.findViewById<TextView>(id.tv_subin_time).text = "${data.time}'"
        itemView.findViewById<TextView>(id.tv_subout_time).text = "${data.time}'"

    }
}
