/*
 * Account credentials, login type and a flag telling whether this login registered a new account.
 */
package net.telnorel.ns.repository.remote.bean

data class ThirdPartyLoginModel(
    val account: String,
    val password: String,
    val type: Int,
    val is_new_register: Boolean
)
