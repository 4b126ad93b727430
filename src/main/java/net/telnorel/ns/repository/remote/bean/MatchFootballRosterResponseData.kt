/*
 * Splits a match's flat roster into home and away player lists.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballPlayerEntry

data class MatchFootballRosterResponseData(
    val Data: RosterModel
) : ResponseModelBase<List<List<FootballPlayerEntry>>>() {
    override fun transform(): List<List<FootballPlayerEntry>> {
        // Index 0 always holds home players and index 1 away players. Entries with any other
        // team_type are dropped. For example, three home rows and two away rows give lists of
        // sizes 3 and 2.
        val mutableList = mutableListOf<List<FootballPlayerEntry>>()
        mutableList.add(Data.list.filter { it.team_type == "home" }.map { it.toFootballPlayerEntry() })
        mutableList.add(Data.list.filter { it.team_type == "away" }.map { it.toFootballPlayerEntry() })
        return mutableList
    }
}
