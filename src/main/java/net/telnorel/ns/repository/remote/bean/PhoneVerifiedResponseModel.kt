/*
 * Reduces the phone verification response to its hasAccount flag.
 */
package net.telnorel.ns.repository.remote.bean

data class PhoneVerifiedResponseModel(val Data: VerifiedModel) :
    ResponseModelBase<Boolean>() {
    override fun transform(): Boolean {
        return Data.hasAccount
    }
}
