/*
 * DiffUtil rules for football incidents: rows match when their ids are equal, and a matched row is
 * redrawn only when the two objects are unequal.
 */
package net.telnorel.ns.view.match.detail

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.repository.remote.bean.FootballIncident

object FootballIncidentDiffCallback : DiffUtil.ItemCallback<FootballIncident>() {
  override fun areItemsTheSame(oldItem: FootballIncident, newItem: FootballIncident): Boolean {
    return oldItem.id == newItem.id
  }

  override fun areContentsTheSame(oldItem: FootballIncident, newItem: FootballIncident): Boolean {
    return oldItem == newItem
  }

}
