/*
 * Holds the credentials returned by fast registration; toTempAccount passes the four fields across
 * in declaration order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TempAccount

data class FastUser(val account: String, val password: String, val token: String, val uid: String) {
    fun toTempAccount() = TempAccount(account, password, token, uid)
}
