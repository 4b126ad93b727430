/*
 * Groups players under one named statistic and converts them into TopPlayerStateData.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopPlayerStateData

data class TopPlayerKey(
    val playerList: List<Player>,
    val stat_name: String,
    val stat_type: String,
) {
    fun toTopPlayerStateData(): TopPlayerStateData {
        return TopPlayerStateData(
            statType = stat_type,
            key = stat_name,
            list = playerList.map { it.toPlayerEntry() }.sortedWith(PlayerEntryComparator())
        )
    }
}
