/*
 * Sends the caller's login code with a fixed app id and returns the user's profile data paired
 * with its metadata, labelled through tagDescAndTrans.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.WechatApi
import net.telnorel.ns.repository.remote.bean.UserProfileMatadata
import net.telnorel.ns.repository.remote.bean.WechatLoginRequestModel

class WechatRepo(private var api: WechatApi) : BaseRepository() {

    fun wechatLogin(code: String): Observable<Pair<UserProfileData, UserProfileMatadata>> = api
            .wechatLogin(WechatLoginRequestModel(code = code, appid = "YOUR_WECHAT_APP_ID"))
            .tagDescAndTrans("Wechat Login")
}
