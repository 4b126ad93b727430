/*
 * Request payload carrying the single team_id for a team profile lookup.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamProfileRequestModel(
    val team_id: Int
)
