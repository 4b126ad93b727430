/*
 * Declares the WeChat login endpoint. It sends the request body and only the ns_device_id header
 * from TokenManager, with no uid or token, and returns an Observable of the third-party login
 * reply.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.ThirdPartyLoginResponseModel
import net.telnorel.ns.repository.remote.bean.WechatLoginRequestModel
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface WechatApi {
    @POST("/v3/wechat/login") fun wechatLogin(
        @Body model: WechatLoginRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId
    ): Observable<ThirdPartyLoginResponseModel>
}
