/*
 * Member profile extending UserProfile that holds login credentials, token, lock and favourite
 * flags, with role defaulting to USER.
 */
package net.telnorel.ns.entity

data class UserProfileData(
    var account: String,
    var password: String,
    var guid: String,
    var type: Int,
    var nickname: String?,
    var avatarURL: String?,
    var token: String,
    var userID: String,
    var isLocked: Boolean,
    var isFavoriteSet: Boolean,
    var role: Role = Role.USER
) : UserProfile()
