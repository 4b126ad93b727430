package net.telnorel.ns.entity

import java.util.HashMap

data class LeagueSeasonStat(
    var data: HashMap<String, List<TeamSeasonStat>>
) {
    // A key without stats gives an empty list
    fun getStatList(@SeasonStatDataType key: String): List<TeamSeasonStat> {
        return data[key] ?: emptyList()
    }

}
