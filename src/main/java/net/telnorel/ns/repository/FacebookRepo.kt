/*
 * Exchanges a Facebook token for the app's user profile and its metadata through FacebookApi,
 * passing the stream through tagDescAndTrans with the token in its description.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.FacebookApi
import net.telnorel.ns.repository.remote.bean.FacebookLoginRequestModel
import net.telnorel.ns.repository.remote.bean.UserProfileMatadata

class FacebookRepo(private val api: FacebookApi): BaseRepository() {
    fun facebookLogin(token: String): Observable<Pair<UserProfileData, UserProfileMatadata>> =
        api.facebookLogin(FacebookLoginRequestModel(token))
            .tagDescAndTrans("Facebook Login token :$token")

}
