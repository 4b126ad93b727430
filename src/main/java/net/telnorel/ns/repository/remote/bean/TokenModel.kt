/*
 * Holds an app's notification token along with its platform and OS.
 */
package net.telnorel.ns.repository.remote.bean

data class TokenModel(
    val appId: String,
    val notificationPlatform: String,
    val os: String,
    val token: String,
)
