/*
 * Language and country pair held as the locale inside DeviceInfo.
 */
package telnorel.net.elklogger.model

data class DeviceLocale(
        val language: String,
        val country: String
)
