/*
 * Lists sport types; Gson maps lowercase names onto each constant.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

enum class SportType {
    @SerializedName("basketball") BASKETBALL,
    @SerializedName("football") FOOTBALL
}
