/*
 * Request body for logging in with a Facebook access token, where only the token has to be
 * supplied.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.DeviceIdentity
import net.telnorel.api.NSApplication

data class FacebookLoginRequestModel(val fb_access_token: String,
                                     val app_id: String = "YOUR_APP_ID",
                                     val device_id:String = DeviceIdentity.getDeviceId(NSApplication.getInstance()),
                                     val platform: String = "android")
