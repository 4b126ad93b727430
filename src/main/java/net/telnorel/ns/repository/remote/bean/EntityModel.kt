/*
 * Parses an entity record whose id may arrive under either "entity" or "entity_id", and converts
 * it into a player or a team entry.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry

data class EntityModel(
    @SerializedName(value = "entity", alternate = ["entity_id"]) val entity: Int,
    val logo: String,
    val name: String
) {
    /**
     * The numeric id is passed on as a string, for example 42 becomes "42".
     */
    fun toPlayerEntry(): PlayerEntry {
        return PlayerEntry(entity.toString(), name, logo)
    }

    fun toTeamEntry(): TeamEntry {
        return TeamEntry(entity.toString(), name, logo)
    }
}
