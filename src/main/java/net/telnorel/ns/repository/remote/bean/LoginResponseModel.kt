/*
 * Maps a login response's profile fields onto the app's user profile entity.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.Role
import net.telnorel.ns.entity.UserProfileData

data class LoginResponseModel(
        val Data: ProfileData
) : ResponseModelBase<UserProfileData>() {
    override fun transform(): UserProfileData {
        // Account, password and type are fixed values, not read from the response. Lock and
        // favourite flags are true only when the field equals the string "1". A role code of 4
        // gives ADMIN, and any other code gives USER.
        return UserProfileData(
                account = "",
                password = "",
                guid = Data.guid,
                type = 1,
                nickname = Data.nickname,
                avatarURL = Data.avatar_url,
                token = Data.token,
                userID = Data.uid,
                isLocked = Data.is_locked == "1",
                isFavoriteSet = Data.is_add_favorite == "1",
                role = if (Data.role == 4) Role.ADMIN else Role.USER
        )
    }
}
