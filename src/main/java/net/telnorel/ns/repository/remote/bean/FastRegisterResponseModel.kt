/*
 * Unwraps a fast-registration response and hands its user data on as a temporary account.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TempAccount

data class FastRegisterResponseModel(val Data: FastUser) : ResponseModelBase<TempAccount>() {
    override fun transform(): TempAccount = Data.toTempAccount()
}
