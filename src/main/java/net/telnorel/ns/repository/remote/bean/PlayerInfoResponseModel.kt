/*
 * Turns the Data.list of a player-info response into PlayerProfile objects, each pairing a
 * record's PlayerEntry with what parseProfile returns for that record.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerProfile

data class PlayerInfoResponseModel(
    val Data: InfoListModel
) : ResponseModelBase<List<PlayerProfile>>() {
    override fun transform(): List<PlayerProfile> {
        return Data.list.map {
            PlayerProfile(
                entry = it.toPlayerEntry(),
                profile = parseProfile(it)
            )
        }
    }
}
