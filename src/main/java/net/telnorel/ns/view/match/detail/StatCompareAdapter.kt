/*
 * Lists stat comparisons, using the player-card layout for PLAYER adapters and the team-card
 * layout otherwise. Each row is passed its league and a shading flag.
 */
package net.telnorel.ns.view.match.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.StatCompare

class StatCompareAdapter(private val type: CompareType, private val league: League) : ListAdapter<StatCompare, StatCompareViewHolder>(StatCompareDiffCallback) {
  override fun onBindViewHolder(holder: StatCompareViewHolder, position: Int) {
    // Positions 0, 2, 4 and so on count as even rows and get the gray background.
    holder.bind(getItem(position), position % 2 == 0, league)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatCompareViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val layoutId = if (type == CompareType.PLAYER) {
      R.layout.view_match_compare_player_card
    } else {
      R.layout.view_match_compare_team_card
    }
    return StatCompareViewHolder(layoutInflater.inflate(layoutId, parent, false), type)
  }
}
