/*
 * Reports taps on statistic rows, with one callback for players and one for teams.
 */
package net.telnorel.ns.view.statistic

import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry

interface StatClickListener {
    fun onPlayerClick(player: PlayerEntry)
    fun onTeamClick(team: TeamEntry)
}
