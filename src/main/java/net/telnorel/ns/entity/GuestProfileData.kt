package net.telnorel.ns.entity

import net.telnorel.api.DeviceIdentity

/**
 * Only INSTANCE exists; guestID is computed once, when INSTANCE is created.
 */
class GuestProfileData private constructor() : UserProfile(null) {
    val guestID = DeviceIdentity.getHashedUserId()

    companion object {
        val INSTANCE = GuestProfileData()
    }
}
