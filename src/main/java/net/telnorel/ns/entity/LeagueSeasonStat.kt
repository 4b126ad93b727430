package net.telnorel.ns.entity

import java.util.HashMap

data class LeagueSeasonStat(
    var data: HashMap<String, List<TeamSeasonStat>>
) {
    // Throws IllegalStateException when the key has no stats
    fun getStatList(@SeasonStatDataType key: String): List<TeamSeasonStat> {
        return checkNotNull(data[key]) { emptyList<TeamSeasonStat>() }
    }

}
