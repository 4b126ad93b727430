/*
 * Device details attached to each log; Gson writes the OS version under the key os_version.
 */
package telnorel.net.elklogger.model

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
        @SerializedName("os_version")
        val osVersion: String? = null,
        val brand: String? = null,
        val model: String? = null,
        val locale: DeviceLocale
)
