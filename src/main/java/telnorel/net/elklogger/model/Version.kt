/*
 * Holds a version's numeric code and its name as one value.
 */
package telnorel.net.elklogger.model

data class Version(
        val versionCode: Int,
        val versionName: String)
