/*
 * Gson reads the JSON key "url" into avatarURL, and toNewAvatar wraps that string in a NewAvatar
 * entity.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

import net.telnorel.ns.entity.NewAvatar

data class NewAvatarInfo(
        @field:SerializedName("url")
        val avatarURL: String
) {
    fun toNewAvatar() = NewAvatar(
            avatarURL)
}
