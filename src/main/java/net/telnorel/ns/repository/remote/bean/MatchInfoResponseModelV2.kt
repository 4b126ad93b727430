/*
 * Converts the v2 match-info response into MatchDataV2, taking team ids, names and logos from the
 * nested home and away objects and grouping the football properties into a FootballMatchInfo.
 * Unlike the first version, start_at and status are passed through unchanged.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballMatchInfo
import net.telnorel.ns.entity.MatchDataV2
import net.telnorel.api.toMatchStatus

data class MatchInfoResponseModelV2(
    val Data: MatchInfoModelV2
): ResponseModelBase<MatchDataV2>() {
    override fun transform(): MatchDataV2 {
        return MatchDataV2(
            Data.id.toString(),
            Data.sports_type,
            Data.home.id.toString(),
            Data.home.name,
            Data.home.logo,
            Data.home_goal.toString(),
            Data.away.id.toString(),
            Data.away.name,
            Data.away.logo,
            Data.away_goal.toString(),
            Data.start_at,
            toMatchStatus(Data.live_state),
            Data.status,
            FootballMatchInfo(
                Data.football_properties.kickoff_at,
                Data.football_properties.minutes,
                Data.football_properties.additional_time,
                Data.football_properties.home_formation,
                Data.football_properties.away_formation
            ),
            Data.basketball_prpoerties?.remaining_time?.toInt() ?: 0,
            if (Data.round.isNullOrEmpty()) "" else Data.round
        )
    }
}
