/*
 * Holds login credentials and login type sent to the server.
 */
package net.telnorel.ns.repository.remote.bean

data class LoginRequestModel(
        val account: String,
        val password: String,
        val type: Int,
        val secret: String = ""
)
