/*
 * A plain enum naming two kinds of startup: LAUNCH and LOGIN.
 */
package net.telnorel.api

enum class StartupType {
    LAUNCH,
    LOGIN
}
