/*
 * Wraps the match-info response and converts its Data into the app's MatchData entity through
 * transform, whose result type is fixed by the ResponseModelBase type parameter. Each team's logo
 * is built from an optional cdn prefix plus the logo value.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchData
import net.telnorel.api.secondsToMillis
import net.telnorel.api.toMatchStatus

data class MatchInfoResponseModel(
    val Data: MatchInfoModel
): ResponseModelBase<MatchData>() {
    /**
     * Flattens Data into MatchData: ids and goals become strings, a null status becomes an empty
     * string, start_at seconds become milliseconds.
     */
    override fun transform(): MatchData {
        return MatchData(
            Data.id.toString(),
            Data.sports_type,
            Data.category,
            Data.start_at.secondsToMillis(),
            Data.league_id.toString(),
            toMatchStatus(Data.live_state),
            Data.status ?: "",
            Data.remaining_time,
            Data.home_id.toString(),
            Data.home.entity_id.toString(),
            Data.home_name,
            if (Data.home.cdn != null) {
                // When a cdn prefix is present, the logo is appended to it; the away side below
                // follows the same rule.
                Data.home.cdn + Data.home.logo
            } else {
                // With no prefix, the logo value is used on its own.
                Data.home.logo.toString()
            },
            Data.home_goal.toString(),
            Data.away_id.toString(),
            Data.away.entity_id.toString(),
            Data.away_name,
            if (Data.away.cdn != null) {
                Data.away.cdn + Data.away.logo
            } else {
                Data.away.logo.toString()
            },
            Data.away_goal.toString(),
            Data.round,
            Data.football_minutes
        )
    }
}
