/*
 * Exchanges a Google sign-in token for the user's profile data and metadata through GoogleApi,
 * wrapping the token in GoogleLoginRequestModel and tagging the resulting stream.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.GoogleApi
import net.telnorel.ns.repository.remote.bean.GoogleLoginRequestModel
import net.telnorel.ns.repository.remote.bean.UserProfileMatadata

class GoogleRepo(private val api: GoogleApi) : BaseRepository() {

    fun googleLogin(
        token: String
    ): Observable<Pair<UserProfileData, UserProfileMatadata>> {
        return api.googleLogin(
            GoogleLoginRequestModel(
                token
            )
        ).tagDescAndTrans("Google Login token : $token")
    }
}
