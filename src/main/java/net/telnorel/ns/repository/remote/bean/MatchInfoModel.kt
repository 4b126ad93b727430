/*
 * Holds one match as Gson parses it from a remote JSON response and turns it into the app's
 * MatchEntry. Home and away team objects are read from either of two key spellings, and
 * toMatchEntry draws team names, ids and logos from those nested objects rather than the flat
 * fields.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

import net.telnorel.ns.entity.MatchEntry
import net.telnorel.api.secondsToMillis
import net.telnorel.api.toMatchStatus

/**
 * For away and home, Gson reads the primary key or the alternate key with the team suffix, so both
 * payload spellings fill the same property.
 */
data class MatchInfoModel(
    @SerializedName(
        value = "away",
        alternate = ["away_team"]
    ) val away: TeamInfo,
    val away_goal: Int,
    val away_id: Int,
    val away_name: String,
    val category: String,
    val channel_id: Int,
    val event_id: String,
    @SerializedName(
        value = "home",
        alternate = ["home_team"]
    ) val home: TeamInfo,
    val home_goal: Int,
    val home_id: Int,
    val home_name: String,
    val id: Int,
    val import_from: String,
    val league_id: Int,
    val league: LeagueModel,
    val live_state: String,
    val neutral_ground: Int,
    val remaining_time: Int,
    val round: String,
    val format_start_at: String,
    val sports_type: SportType,
    val season_id: Int,
    val source_id: Int,
    val source_match_id: String,
    val start_at: Int,
    val status_id: Int,
    val status: String?,
    val football_minutes: String,
    val sub_season_id: Int
) {
    fun toMatchEntry(): MatchEntry {
        // Each logo is cdn followed by logo when cdn is non-null, otherwise logo alone. start_at
        // holds seconds and is converted to milliseconds. A null status becomes an empty string.
        return MatchEntry(
            id.toString(),
            sports_type,
            home.name,
            home.id.toString(),
            home.entity_id.toString(),
            (if (home.cdn != null) home.cdn + home.logo else home.logo).toString(),
            away.name,
            away.id.toString(),
            away.entity_id.toString(),
            (if (away.cdn != null) away.cdn + away.logo else away.logo).toString(),
            start_at.secondsToMillis(),
            toMatchStatus(live_state),
            status ?: "",
            league.name,
            home_goal.toString(),
            away_goal.toString(),
            round,
            football_minutes
        )
    }

}
