/*
 * Converts a keyed stat with its rank and sample count into RankStatData, using calculateLevel
 * only when a rank is present and level 0 otherwise.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatData

data class StatWithRankModel(val key: String, val rank: String, val total_sample_count: String, val value: String) {
    fun toRankStatData(): RankStatData {
        return RankStatData(this.key, this.value, this.rank, if(this.rank.isNotEmpty()){ calculateLevel(this.rank, this.total_sample_count)}else{ 0 })
    }
}
