/*
 * Holds the identity values that the API interfaces send as default headers. update() refreshes
 * them from the account repository's current profile. Later requests carry a new identity only
 * after update() has run.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.api.DeviceIdentity
import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.entity.UserProfile
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore

object TokenManager {
    /**
     * Private setters make update() the only writer of these three fields.
     */
    var token: String? = null
        private set
    var userID: String? = null
        private set
    var nsDeviceId: String = ""
        private set

    fun update() {
        val user: UserProfile = RepoCore.accountRepo.userProfile
        // A guest gets the guest id as device id, with null uid and token, so those two headers
        // are omitted. A logged-in user sends the hashed device id plus its own uid and token. Any
        // other UserProfile subtype leaves all three fields unchanged.
        when (user) {
            is GuestProfileData -> {
                nsDeviceId = GuestProfileData.INSTANCE.guestID
                userID = null
                token = null
            }
            is UserProfileData -> {
                nsDeviceId = DeviceIdentity.hashedUserId
                userID = user.userID
                token = user.token
            }
        }
    }
}
