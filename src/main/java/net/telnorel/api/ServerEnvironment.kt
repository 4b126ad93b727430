/*
 * Ties each deployment stage to its backend base URL; DEV and STAGE point at the same host.
 */
package net.telnorel.api

enum class ServerEnvironment (private val url: String) {
    DEV ("https://stage.backend.example:2041"),
    STAGE ("https://stage.backend.example:2041"),
    SOFTLAUNCH ("https://softlaunch.backend.example:2041"),
    PROD ("https://prod.backend.example:2041");

    fun getUrl(): String {
        return this.url
    }
}
