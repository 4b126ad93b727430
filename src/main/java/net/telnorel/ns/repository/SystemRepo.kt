/*
 * Wraps SystemApi calls for abuse types, push token registration, abuse reports and feedback,
 * turning caller arguments into request models. Every call is passed through tagDescAndTrans with
 * a short label. Each result is the Observable from the API, so nothing is sent until it is
 * subscribed.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import net.telnorel.ns.entity.AbuseType
import net.telnorel.ns.entity.ProblemType
import net.telnorel.ns.entity.SourceType
import net.telnorel.ns.repository.remote.SystemApi
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.AbuseTypeRequestModel
import net.telnorel.ns.repository.remote.bean.FeedbackRequestModel
import net.telnorel.ns.repository.remote.bean.RegisterNotificationTokenRequestModel
import net.telnorel.ns.repository.remote.bean.ReportAbuseRequestModel
import net.telnorel.ns.repository.remote.bean.TokenModel

class SystemRepo(private var api: SystemApi) : BaseRepository() {

    /**
     * This is a getter, not a stored value: each read calls getAbuseType again and yields a fresh
     * Observable.
     */
    val abuseType: Observable<List<AbuseType>>
        get() = api.getAbuseType(AbuseTypeRequestModel("1")).tagDescAndTrans("Get Abuse Type")

    /**
     * Reads TokenManager.userID with !!, so calling this before a user id is stored throws
     * NullPointerException. The token is sent as the only entry in a list, alongside fixed app,
     * provider and platform strings.
     */
    fun registerNotifiationToken(token: String): Observable<Boolean> {
        return api.registerNotificationToken(RegisterNotificationTokenRequestModel(
                TokenManager.userID!!,
                listOf(TokenModel("com.example.app", "UMENG", "ANDROID", token)))
        ).tagDescAndTrans("Register Umeng notification token")
    }

    /**
     * content and remark may be null and are passed through unchanged, while the two enums
     * contribute their value codes.
     */
    fun reportAbuse(sourceID: String, content: String?, sourceType: SourceType, remark: String?, problemType: ProblemType) = api.reportAbuse(ReportAbuseRequestModel(
            content = content,
            image = remark,
            problem_type = problemType.value,
            source_id = sourceID,
            source_type = sourceType.value)).tagDescAndTrans("Report Abuse")

    // Chatroom reports use the fixed problem type code 9999
    fun reportChatroomAbuse(sourceID: String, content: String) = api.reportAbuse(ReportAbuseRequestModel(
            content = content,
            image = "",
            problem_type = 9999,
            source_id = sourceID,
            source_type = SourceType.LIVE_CHAT.value)
    ).tagDescAndTrans("Report Abuse on chatroom")

    fun reportFeedback(content: String, email: String) = api.reportFeedback(FeedbackRequestModel(
            contact_info = email,
            content = content)
    ).tagDescAndTrans("Report feedback")

}
