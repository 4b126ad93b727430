/*
 * Groups teams under one named statistic and converts them into TopTeamStateData.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopTeamStateData

data class TopTeamKey(
    val team_list: List<TeamModel>,
    val stat_name: String,
    val stat_type: String,
) {
    fun toTopTeamStateData(): TopTeamStateData {
        return TopTeamStateData(
            statType = stat_type,
            key = stat_name,
            list = team_list.map { it.toTeamStatEntry() }.sortedWith(TeamEntryComparator())
        )
    }
}
