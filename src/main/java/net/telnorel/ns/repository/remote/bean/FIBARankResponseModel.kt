/*
 * Turns a standings response into season stats: each team row is parsed, sorted with the standings
 * comparator, and returned inside a map.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.LeagueSeasonStat

data class FIBARankResponseModel(val Data: FibaStandingData) : ResponseModelBase<LeagueSeasonStat>() {
    override fun transform(): LeagueSeasonStat {
        // The map holds exactly one entry, under the key "fiba"; the response's group field is not
        // read.
        val map = hashMapOf(
                "fiba" to Data.standings
                        .map { parseToFibaStat(it) }
                        .sortedWith(TeamStandingComparator()))
        return LeagueSeasonStat(map)
    }
}
