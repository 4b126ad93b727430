/*
 * Turns a socket push carrying a MatchInfoModel into a MatchUpdateInfo with live score, status and
 * timing, keyed by channel_id rather than the match id.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchUpdateInfo

data class MatchInfoSocketModel(
    val Data: MatchInfoModel
): SocketModelBase() {
    fun toMatchInfo(): MatchUpdateInfo {
        return MatchUpdateInfo(
            Data.channel_id.toString(),
            Data.status ?: "",
            Data.home_goal.toString(),
            Data.away_goal.toString(),
            Data.remaining_time,
            if (Data.football_minutes.isEmpty()) "" else Data.football_minutes
        )
    }
}
