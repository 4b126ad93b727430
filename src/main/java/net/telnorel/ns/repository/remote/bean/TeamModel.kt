/*
 * Wire model for a team, turned into the app's TeamStatEntry by toTeamStatEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TeamStatEntry

data class TeamModel(
    val logo: String,
    val id: String,
    val name: String,
    val entity_id: String,
    val value: String
) {
    fun toTeamStatEntry(): TeamStatEntry {
        // Arguments are positional and logo moves from first to fourth, so this order must follow
        // TeamStatEntry's constructor.
        return TeamStatEntry(
            id,
            name,
            entity_id,
            logo,
            value
        )
    }
}
