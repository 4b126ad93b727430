/*
 * Maps each deployment environment to the base URL that getBaseUrl returns; DEV and STAGE share
 * one host.
 */
package net.telnorel.api

enum class WebsiteEnvironment (private val baseUrl: String) {
    DEV("https://s.sportsapp.example"),
    STAGE("https://s.sportsapp.example"),
    SOFTLAUNCH("https://sl.sportsapp.example"),
    PROD("https://sportsapp.example"),
    ;

    fun getBaseUrl(): String {
        return baseUrl
    }
}
