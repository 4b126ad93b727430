/*
 * Converts one group's standings into FIBAGroupTeamStatData, keeping the group name.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FIBAGroupTeamStatData

data class GroupStandingDataModel(
    val group: String,
    val standings: List<FibaStatModel>
) {
    /**
     * Each standing goes through parseToFibaStat, and the results are then ordered by
     * TeamStandingComparator into a new list.
     */
    fun toFIBAGroupTeamStatData() = FIBAGroupTeamStatData(
        group,
        standings.map {
            parseToFibaStat(it)
        }.sortedWith(TeamStandingComparator())

    )
}
