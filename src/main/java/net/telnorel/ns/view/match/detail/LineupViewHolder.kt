/*
 * Fills one roster row with the home player on the left and the away player on the right. Each
 * side gets a number_roster string built from jersey number and name, plus the player's position
 * text. Whether the position columns are visible depends only on the holder's lineupType.
 */
package net.telnorel.ns.view.match.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.R.id
import net.telnorel.ns.entity.FootballPlayerEntry
import net.telnorel.def.ns.R
import net.telnorel.ns.repository.LineupType

class LineupViewHolder(itemView: View, private val lineupType: LineupType) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(data: Pair<FootballPlayerEntry?, FootballPlayerEntry?>) {
        // STARTER shows both position columns. Any other type sets them GONE, yet the position
        // text below is still written.
        if(lineupType == LineupType.STARTER){
            itemView.findViewById<TextView>(id.tv_home_player_position).visibility = View.VISIBLE
            itemView.findViewById<TextView>(id.tv_away_player_position).visibility = View.VISIBLE
        }else{
            itemView.findViewById<TextView>(id.tv_home_player_position).visibility = View.GONE
            itemView.findViewById<TextView>(id.tv_away_player_position).visibility = View.GONE
        }

        // When one side of the pair is null, that half's views are left as they were.
        data.first?.let { player ->
            itemView.findViewById<TextView>(id.tv_home_player_name).text =
                String.format(itemView.context.getString(R.string.number_roster), player.jerseyNumber, player.name)
            // The position must be non-null here, because !! throws a NullPointerException on a
            // player without one.
            itemView.findViewById<TextView>(id.tv_home_player_position).text =
                player.position!!.value
        }

        data.second?.let { player ->
            itemView.findViewById<TextView>(id.tv_away_player_name).text =
                String.format(itemView.context.getString(R.string.number_roster), player.jerseyNumber, player.name)
            itemView.findViewById<TextView>(id.tv_away_player_position).text =
                player.position!!.value
        }
    }
}
