/*
 * Pairs a stat key with its StatValue and converts them to RankStatData.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatData

data class StatModelMap(
        val key: String,
        val value: StatValue
) {
    fun toRankStatData(): RankStatData {
        // An empty rank skips calculateLevel and gives level 0.
        return RankStatData(
                key,
                value.data,
                value.rank,
                if (value.rank.isNotEmpty()) calculateLevel(value.rank, value.total_sample_count) else 0
        )
    }
}
