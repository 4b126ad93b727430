/*
 * Declares the Retrofit call that posts a Google sign-in request to /v3/google/login with an
 * edition header defaulting to "international" and the TokenManager device id, returning an RxJava
 * Observable of the login response.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.GoogleLoginRequestModel
import net.telnorel.ns.repository.remote.bean.ThirdPartyLoginResponseModel
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GoogleApi {

    @POST("/v3/google/login")
    fun googleLogin(@Body body: GoogleLoginRequestModel,
                    @Header("edition") edition: String = "international",
                    @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId):
            Observable<ThirdPartyLoginResponseModel>
}
