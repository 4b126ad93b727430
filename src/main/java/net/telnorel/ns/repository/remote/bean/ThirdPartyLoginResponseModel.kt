/*
 * Splits a third-party login reply into profile data and metadata that carries the
 * new-registration flag.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.UserProfileData

data class ThirdPartyLoginResponseModel(
    val Data: ThirdPartyLoginModel
) : ResponseModelBase<Pair<UserProfileData, UserProfileMatadata>>() {
    override fun transform(): Pair<UserProfileData, UserProfileMatadata> {
        // Only account, password and type come from the reply, while the other text fields are
        // empty strings and both booleans are false.
        return Pair(UserProfileData(
            Data.account,
            Data.password,
            "",
            Data.type,
            "",
            "",
            "",
            "",
            false,
            false
        ), UserProfileMatadata(Data.is_new_register))
    }
}
