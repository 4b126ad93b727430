/*
 * Shows a list of players as cards whose layout is chosen by the PlayerType passed in at
 * construction. Rows come from lists given to submitList, PlayerDiffCallback works out what
 * changed between lists, and PlayerViewHolder fills each card. After every list change, all rows
 * are rebound so the ranks stay correct.
 */
package net.telnorel.ns.view.statistic

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.def.ns.R

class PlayerAdapter(private val type: PlayerType, private val listener: StatClickListener? = null) :
    ListAdapter<PlayerEntry, PlayerViewHolder>(PlayerDiffCallback.DIFF_CALLBACK) {

    /**
     * The layout depends on the adapter's type, not on viewType, so every row in one adapter uses
     * the same card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        return PlayerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                when (type) {
                    PlayerType.STARTER -> R.layout.view_roster_card
                    PlayerType.TOP_PLAYER -> R.layout.view_player_stat_card
                    // Both roster kinds share one card; PlayerViewHolder shows the injury marker
                    // only for ROSTER_INJURY.
                    PlayerType.ROSTER, PlayerType.ROSTER_INJURY -> R.layout.view_team_roster_card
                }
                , parent, false
            ),
            type, listener
        )
    }


    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        // The position is passed along so the holder can work out a rank from it.
        holder.bind(getItem(position), position)
    }

    /**
     * The diff does not rebind rows that only move, so every row is rebound to show its new rank.
     */
    override fun onCurrentListChanged(previousList: MutableList<PlayerEntry>, currentList: MutableList<PlayerEntry>) {
        notifyItemRangeChanged(0, currentList.size)
    }
}
