package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopTeamStateData

data class TopTeamKey(
    val team_list: List<TeamModel>,
    val stat_name: String,
    val stat_type: String,
) {
    /**
     * Converts each team, then orders the entries with TeamEntryComparator rather than keeping the
     * order they arrived in. An empty team_list gives an empty list_info.
     */
    fun toTopTeamStateData(): TopTeamStateData {
        return TopTeamStateData(
            stat_type = stat_type,
            stat_name = stat_name,
            list_info = team_list.map { it.toTeamStatEntry() }.sortedWith(TeamEntryComparator())
        )
    }
}
