/*
 * Forwards each new injury player list from LiveData straight to a PlayerAdapter through
 * submitList, with no filtering.
 */
package net.telnorel.ns.view.entitypage.team

import androidx.lifecycle.Observer
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.view.statistic.PlayerAdapter

class InjuryAdapterObserver(private val adapter: PlayerAdapter) : Observer<List<PlayerEntry>> {

  override fun onChanged(players: List<PlayerEntry>) {
    adapter.submitList(players)
  }

}
