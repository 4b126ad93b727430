/*
 * Holds profile fields as received; flags such as is_activated and is_locked are strings, while
 * role is an Int.
 */
package net.telnorel.ns.repository.remote.bean

data class ProfileData(
        val avatar_url: String,
        val nickname: String,
        val guid: String,
        val iosDownloadUrl: String,
        val is_activated: String,
        val is_add_favorite: String,
        val is_locked: String,
        val token: String,
        val uid: String,
        val role: Int
)
