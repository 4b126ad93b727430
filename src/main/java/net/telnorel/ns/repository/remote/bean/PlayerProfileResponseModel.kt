/*
 * Builds one PlayerProfile from a profile response's player_info, which supplies both the entry
 * and the input to parseProfile.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerProfile

data class PlayerProfileResponseModel(
    val Data: ProfileDataModel
) : ResponseModelBase<PlayerProfile>() {
    override fun transform(): PlayerProfile {
        return PlayerProfile(
            entry = Data.player_info.toPlayerEntry(),
            profile = parseProfile(Data.player_info)
        )
    }
}
