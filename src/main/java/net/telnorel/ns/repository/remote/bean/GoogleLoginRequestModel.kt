/*
 * Carries a Google ID token together with client, device and platform values for a login request.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.DeviceIdentity
import net.telnorel.api.NSApplication

/**
 * Defaults are evaluated each time an instance is built without them, so device_id is looked up at
 * construction.
 */
data class GoogleLoginRequestModel(
    val id_token: String,
    val client_id: String = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com",
    val device_id: String = DeviceIdentity.getDeviceId(NSApplication.getInstance()),
    val platform: String = "android"
)
