/*
 * Fills one match card from a MatchEntry. It picks a League from the entry's league name to choose
 * placeholder images and loads both team icons through a Glide manager tied to the row's view. It
 * then sets the names, status text and score, and colors the status by match state. The click
 * handler is installed again on every bind, so a tap reports the entry currently shown.
 */
package net.telnorel.ns.view.statistic

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.R as NsR
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.view.match.list.MatchClickListener
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.getPlaceholderOptions

class MatchCardViewHolder(view: View, private var listener: MatchClickListener?) :
    RecyclerView.ViewHolder(view) {

    /**
     * Created once per holder and reused for every bind, so a new load into the same ImageView
     * replaces the earlier request for that view.
     */
    private val glide = Glide.with(view)

    fun bind(data: MatchEntry) {
        // Falls back to NBA when the league name matches no known league
        val league =
            League.values().firstOrNull { it.slug == data.leagueName.toLowerCase() }
                ?: League.NBA

        glide.load(data.homeIconURL)
            .apply(
                getPlaceholderOptions(league)
            )
            .apply(
                GlideOptionSmall
            )
            .into(itemView.findViewById<ImageView>(NsR.id.iv_home))

        glide.load(data.awayIconURL)
            .apply(
                getPlaceholderOptions(league)
            )
            .apply(
                GlideOptionSmall
            )
            .into(
                itemView.findViewById<ImageView>(NsR.id.iv_away)
            )

        itemView.findViewById<TextView>(NsR.id.tv_home).text = data.homeName
        itemView.findViewById<TextView>(NsR.id.tv_away).text = data.awayName

        // PLAYING turns the status red, and PREPARED, PRESET and FINISHED share the status color;
        // any other value leaves whatever color a recycled row already had.
        when (data.live_status) {
            MatchStatus.PLAYING -> itemView.findViewById<TextView>(NsR.id.tv_status).setTextColor(
                itemView.context.getColor(R.color.match_text_red)
            )
            MatchStatus.PREPARED, MatchStatus.PRESET -> itemView.findViewById<TextView>(NsR.id.tv_status).setTextColor(
                itemView.context.getColor(R.color.stat_match_status)
            )
            MatchStatus.FINISHED -> itemView.findViewById<TextView>(NsR.id.tv_status).setTextColor(
                itemView.context.getColor(R.color.stat_match_status)
            )
            else -> {
            }
        }

        itemView.findViewById<TextView>(NsR.id.tv_status).text = data.status

        // The score text comes from the number_roster format string, filled with the home score
        // first and then the away score.
        itemView.findViewById<TextView>(NsR.id.tv_score).text = String.format(
            itemView.context.getString(R.string.number_roster),
            data.homeScore,
            data.awayScore
        )

        itemView.setOnClickListener {
            listener?.onMatchClick(data)
        }
    }
}
