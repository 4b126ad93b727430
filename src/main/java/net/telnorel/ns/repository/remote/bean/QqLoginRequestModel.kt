/*
 * Builds a QQ login request body; device_id and platform have defaults.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.DeviceIdentity
import net.telnorel.api.NSApplication

/**
 * The device_id default calls DeviceIdentity.getDeviceId each time it is omitted.
 */
data class QqLoginRequestModel(
        val app_id: String,
        val qq_access_token: String,
        val device_id: String = DeviceIdentity.getDeviceId(NSApplication.getInstance()),
        val platform: String = "android"
)
