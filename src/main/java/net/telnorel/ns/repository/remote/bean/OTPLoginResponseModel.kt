/*
 * Builds UserProfileData from OTP login data; fields other than account, password and type get
 * empty strings or false.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.UserProfileData

data class OTPLoginResponseModel(val Data: OTPLoginModel) :
    ResponseModelBase<UserProfileData>() {
    override fun transform(): UserProfileData {
        return UserProfileData(Data.account, Data.password, "", Data.type, "", "", "", "", false, false)
    }
}
