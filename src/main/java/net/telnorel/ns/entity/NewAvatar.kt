/*
 * Gson fills avatarURL from the JSON key "url" when reading this value.
 */
package net.telnorel.ns.entity

import com.google.gson.annotations.SerializedName

data class NewAvatar(
        @SerializedName("url")
        val avatarURL: String
)
