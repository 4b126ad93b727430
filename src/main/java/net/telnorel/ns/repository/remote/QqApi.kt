/*
 * Declares the Retrofit POST to /v3/qq/login with the request model as body. The device id header
 * defaults to TokenManager.nsDeviceId, read afresh on every call.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.QqLoginRequestModel
import net.telnorel.ns.repository.remote.bean.ThirdPartyLoginResponseModel
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface QqApi {
    @POST("/v3/qq/login")
    fun qqLogin(
        @Body model: QqLoginRequestModel,
        @Header("ns_device_id") deviceID: String = TokenManager.nsDeviceId
    ): Observable<ThirdPartyLoginResponseModel>
}
