/*
 * Home or away side; Gson maps the JSON strings "home" and "away" to these constants.
 */
package net.telnorel.ns.entity

import com.google.gson.annotations.SerializedName

enum class TeamType {
    @SerializedName("home") HOME,
    @SerializedName("away") AWAY
}
