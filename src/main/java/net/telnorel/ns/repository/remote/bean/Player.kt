/*
 * Holds one player record as the server sends it and maps it onto a PlayerEntry, renaming each
 * field to the entity's own names.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerEntry

data class Player(
    val icon: String,
    val id: String,
    val name: String,
    val value: String,
    val entity_id: String
) {
    fun toPlayerEntry() = PlayerEntry(
        playerID = id,
        name = name,
        iconURL = icon,
        statValue = value,
        entityId = entity_id
    )
}
