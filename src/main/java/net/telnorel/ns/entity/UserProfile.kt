/*
 * Sealed user profile; asMemberOrNull gives null unless this is UserProfileData.
 */
package net.telnorel.ns.entity

sealed class UserProfile {
    val asMemberOrNull: UserProfileData?
        get() = this as? UserProfileData

    val isGuest: Boolean
        get() = this is GuestProfileData
}
