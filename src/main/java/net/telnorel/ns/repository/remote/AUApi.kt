/*
 * Declares one Retrofit GET that asks the auto-update service whether a newer artifact exists for
 * an app, current version, platform and product.
 */
package net.telnorel.ns.repository.remote

import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.CheckUpdateResponseModel
import retrofit2.http.GET
import retrofit2.http.Query

interface AUApi {
    /**
     * All four values go in the query string, and the reply arrives as an Observable when
     * subscribed.
     */
    @GET("/autoupdate-service/api/v1.0/artifact")
    fun checkUpdateVersion(@Query("app_id") appid: String,
                           @Query("current_version") current_version: String,
                           @Query("platform") platform: String,
                           @Query("product") product: String): Observable<CheckUpdateResponseModel>
}
