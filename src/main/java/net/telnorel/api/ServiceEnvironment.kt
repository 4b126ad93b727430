/*
 * Fixed service base URLs per environment; getServerUrl reads only PROD unless overridden.
 */
package net.telnorel.api

enum class ServiceEnvironment(val baseUrl: String) {
    DEV("http://203.0.113.10:8081"), // dev
    STAGE("https://stage.service.example:8081"), // staging
    SOFTLAUNCH("https://softlaunch.service.example:8081"),
    PROD("https://service.example:8081")
}
