/*
 * Request body for checking an SMS code against a country code and phone number, with device id
 * and platform filled in by default.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.DeviceIdentity
import net.telnorel.api.NSApplication

data class VerifySMSRequestModel(val code: String,
                                 val country_code: String,
                                 val phone: String,
                                 val device_id: String = DeviceIdentity.getDeviceId(NSApplication.getInstance()),
                                 val platform: String = "android")
