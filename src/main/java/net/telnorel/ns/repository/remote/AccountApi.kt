/*
 * Declares Retrofit endpoints for the account service, covering device launch, phone login,
 * profile edits, notifications and country codes. Each method returns an RxJava Observable, so no
 * request runs until it is subscribed. Every call sends ns_device_id, and calls made after login
 * also send uid and token. These values default to what TokenManager holds. Kotlin evaluates
 * default arguments at each call, so login state must be stored in TokenManager before
 * authenticated calls are built.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import okhttp3.MultipartBody
import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import net.telnorel.ns.repository.remote.bean.CountryCodeListResponseModel
import net.telnorel.ns.repository.remote.bean.DeviceIDRequestModel
import net.telnorel.ns.repository.remote.bean.LoginRequestModel
import net.telnorel.ns.repository.remote.bean.LoginResponseModel
import net.telnorel.ns.repository.remote.bean.NotificationListResponseModel
import net.telnorel.ns.repository.remote.bean.OTPLoginResponseModel
import net.telnorel.ns.repository.remote.bean.PhoneVerifiedResponseModel
import net.telnorel.ns.repository.remote.bean.ReadNotificationRequestModel
import net.telnorel.ns.repository.remote.bean.UpdateAvatarResponseModel
import net.telnorel.ns.repository.remote.bean.UpdateNickNameRequestModel
import net.telnorel.ns.repository.remote.bean.VerifySMSRequestModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.PATCH
import retrofit2.http.PUT

interface AccountApi {

    /**
     * The device id travels both in the body model and in the header, and no uid or token is sent.
     */
    @POST("/v3/launch")
    fun launch(@Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
               @Body dataRequest: DeviceIDRequestModel): Observable<BooleanResponseModel>

    /**
     * Country code and phone go in headers, not the query string, alongside the device id.
     */
    @GET("/CheckPhoneHasAccount")
    fun checkIsPhoneRegistered(@Header("country_code") code: String,
                               @Header("phone") phone: String,
                               @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId
    ): Observable<PhoneVerifiedResponseModel>

    @GET("/SendLoginSms")
    fun requestSMSCode(@Header("country_code") code: String,
                       @Header("phone") phone: String,
                       @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId
    ): Observable<BooleanResponseModel>

    /**
     * Unlike requestSMSCode, the code being verified travels in the JSON body, and the reply is an
     * OTP login model rather than a boolean.
     */
    @POST("/v3/otp/login")
    fun verifySMSCode(@Body dataRequest: VerifySMSRequestModel,
                      @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId
    ): Observable<OTPLoginResponseModel>

    @POST("/v3/user/Login")
    fun login(@Body dataRequest: LoginRequestModel,
              @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId
    ): Observable<LoginResponseModel>

    /**
     * The caller chooses the API version, which is substituted into the path.
     */
    @PUT("/{version}/user/unRegister")
    fun deleteAccount(@Path("version") version: String,
                      @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                      @Header("uid") userID: String? = TokenManager.userID,
                      @Header("token") token: String? = TokenManager.token
    ): Observable<BooleanResponseModel>

    /**
     * For a multipart upload, the caller must build the avatar as a MultipartBody.Part carrying
     * its own form name and media type, because the annotation gives none.
     */
    @Multipart
    @POST("/UploadAvatar")
    fun updateAvatar(@Part avatar: MultipartBody.Part,
                     @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                     @Header("uid") userID: String? = TokenManager.userID,
                     @Header("token") token: String? = TokenManager.token
    ): Observable<UpdateAvatarResponseModel>

    @PATCH("/v3/user/nickname")
    fun updateNickName(@Body dataRequest: UpdateNickNameRequestModel,
                       @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                       @Header("uid") userID: String? = TokenManager.userID,
                       @Header("token") token: String? = TokenManager.token
    ): Observable<BooleanResponseModel>

    /**
     * start_at and end_at are required, while category and is_read are optional filters that are
     * dropped when null.
     */
    @GET("/v3/notifications")
    fun getNotificationList(@Query("start_at") startAt: String,
                            @Query("end_at") endAt: String,
                            @Query("category") category: String?,
                            @Query("is_read") isRead: String?,
                            @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                            @Header("uid") userID: String? = TokenManager.userID,
                            @Header("token") token: String? = TokenManager.token
    ): Observable<NotificationListResponseModel>

    @PATCH("/v3/notifications/lastRecordTime")
    fun updateNotificationLastRecordTime(@Body dataRequest: DeviceIDRequestModel,
                                         @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                                         @Header("uid") userID: String? = TokenManager.userID,
                                         @Header("token") token: String? = TokenManager.token
    ): Observable<BooleanResponseModel>

    /**
     * Marks notifications as read through the body and answers with a notification list model, not
     * a boolean.
     */
    @PUT("/v3/notifications/is_read")
    fun readNotification(@Body dataRequest: ReadNotificationRequestModel,
                         @Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                         @Header("uid") userID: String? = TokenManager.userID,
                         @Header("token") token: String? = TokenManager.token
    ): Observable<NotificationListResponseModel>

    /**
     * Sends the device id and uid but no token, and requests the international edition unless the
     * caller passes another edition.
     */
    @GET("/v3/country_codes")
    fun getCountryCodes(@Header("ns_device_id") nsDeviceId: String = TokenManager.nsDeviceId,
                        @Header("uid") userID: String? = TokenManager.userID,
                        @Query("edition") edition: String = "international"
    ): Observable<CountryCodeListResponseModel>
}
