/*
 * Single shared guest profile; guestID is read from DeviceIdentity once, when INSTANCE is built.
 */
package net.telnorel.ns.entity

import net.telnorel.api.DeviceIdentity

class GuestProfileData private constructor() : UserProfile() {
    val guestID = DeviceIdentity.hashedUserId

    companion object {
        val INSTANCE = GuestProfileData()
    }
}
