/*
 * Declares the Retrofit call that posts a Facebook login body and returns the third-party login
 * response as an Observable. It sends an edition header and the device id, but no uid or token.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable

import net.telnorel.ns.repository.remote.bean.FacebookLoginRequestModel
import net.telnorel.ns.repository.remote.bean.ThirdPartyLoginResponseModel

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FacebookApi {

    @POST("/v3/fb/login")
    fun facebookLogin(
        @Body model: FacebookLoginRequestModel,
        @Header("edition") edition: String = "international",
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId
    ): Observable<ThirdPartyLoginResponseModel>
}
