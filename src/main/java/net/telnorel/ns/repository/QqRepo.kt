/*
 * Sends a QQ access token, together with a fixed app id string, to QqApi's login call and passes
 * the resulting Observable through tagDescAndTrans with the label "QQ Login".
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.QqApi
import net.telnorel.ns.repository.remote.bean.QqLoginRequestModel
import net.telnorel.ns.repository.remote.bean.UserProfileMatadata

class QqRepo(private var api: QqApi) : BaseRepository() {

    fun qqLogin(accessToken: String): Observable<Pair<UserProfileData, UserProfileMatadata?>> =
            api.qqLogin(QqLoginRequestModel(
                    "YOUR_QQ_APP_ID", accessToken)).tagDescAndTrans("QQ Login")
}
