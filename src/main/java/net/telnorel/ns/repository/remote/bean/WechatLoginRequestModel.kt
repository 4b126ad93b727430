/*
 * Request body for a WeChat login, sending the code and app id plus a default device id and the
 * "android" platform.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.DeviceIdentity
import net.telnorel.api.NSApplication

data class WechatLoginRequestModel(val code: String,
                                   val appid: String,
                                   val device_id: String = DeviceIdentity.getDeviceId(NSApplication.getInstance()),
                                   val platform: String = "android")
