/*
 * Account, password and integer type, received as the OTP login response payload.
 */
package net.telnorel.ns.repository.remote.bean

data class OTPLoginModel(val account: String, val password: String, val type: Int)
