/*
 * Declares the Retrofit endpoints for notification-token registration, abuse types, abuse reports
 * and feedback, each returning an Observable of the parsed reply. As in the stats API, identity
 * headers default to TokenManager values read at call time, and Retrofit omits any header that is
 * null. Three methods add the token header. reportFeedback sends only the device id and uid, with
 * no token.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.AbuseTypeRequestModel
import net.telnorel.ns.repository.remote.bean.AbuseTypeResponseModel
import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import net.telnorel.ns.repository.remote.bean.FeedbackRequestModel
import net.telnorel.ns.repository.remote.bean.RegisterNotificationTokenRequestModel
import net.telnorel.ns.repository.remote.bean.ReportAbuseRequestModel
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

interface SystemApi {
    /**
     * Uses PUT with a body, while the other three methods here use POST.
     */
    @PUT("/v3/user/notification_token") fun registerNotificationToken(
        @Body model: RegisterNotificationTokenRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<BooleanResponseModel>

    @POST("/GetProblemTypes") fun getAbuseType(
        @Body model: AbuseTypeRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<AbuseTypeResponseModel>

    @POST("/InsertReport") fun reportAbuse(
        @Body model: ReportAbuseRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID,
        @Header("token") token: String? = TokenManager.token
    ): Observable<BooleanResponseModel>

    @POST("/v3/feedback") fun reportFeedback(
        @Body model: FeedbackRequestModel,
        @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
        @Header("uid") uid: String? = TokenManager.userID
    ): Observable<BooleanResponseModel>
}
