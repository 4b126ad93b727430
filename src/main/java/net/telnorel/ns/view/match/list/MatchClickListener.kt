package net.telnorel.ns.view.match.list

import net.telnorel.ns.entity.MatchEntry

/**
 * Told which match row was tapped.
 */
interface MatchClickListener {
    fun onMatchClick(entry: MatchEntry)
}
