/*
 * Regroups season standings by conference into a LeagueSeasonStat whose map is keyed by east, west
 * and other.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.LeagueSeasonStat
import net.telnorel.ns.entity.TeamSeasonStat

data class TeamSeasonStatResponseModel(
        val Data: SeasonStatData
) : ResponseModelBase<LeagueSeasonStat>() {
    override fun transform(): LeagueSeasonStat {
        // All three keys are always set, even when a group's list is empty, so lookups of these
        // keys never return null.
        val map = HashMap<String, List<TeamSeasonStat>>()
        map["east"] = Data.east.map {
            parseToTeamSeasonStat(it)
        }
        map["west"] = Data.west.map {
            parseToTeamSeasonStat(it)
        }
        map["other"] = Data.other.map {
            parseToTeamSeasonStat(it)
        }
        return LeagueSeasonStat(map)
    }
}
