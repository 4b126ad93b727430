/*
 * Wraps a single PlayerModel held in the player_info field.
 */
package net.telnorel.ns.repository.remote.bean

data class ProfileDataModel(
        val player_info: PlayerModel
)
