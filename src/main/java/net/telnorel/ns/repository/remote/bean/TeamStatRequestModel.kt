/*
 * Request payload naming the season and team whose statistics are wanted.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamStatRequestModel(
        val season_id: Int,
        val team_id: Int
)
