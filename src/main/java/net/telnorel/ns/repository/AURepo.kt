/*
 * Calls the update-check API with fixed arguments and labels the call through tagDescAndTrans.
 */
package net.telnorel.ns.repository

import net.telnorel.ns.repository.remote.AUApi

class AURepo(private val api: AUApi) : BaseRepository() {
    fun checkUpdateVersion() =
        api.checkUpdateVersion("com.example.def.ns", "1.17.0", "android", "com.example.def.ns").tagDescAndTrans("Check Auto Update API")
}
