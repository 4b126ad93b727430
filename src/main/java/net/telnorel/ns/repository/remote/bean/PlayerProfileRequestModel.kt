/*
 * Carries the single player id for a profile request.
 */
package net.telnorel.ns.repository.remote.bean

data class PlayerProfileRequestModel(
    val player_id: Int
) {
}
