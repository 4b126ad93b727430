/*
 * Adds an Observable extension that logs the request description when subscribed, then maps each
 * emitted response model to its entity through transform.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import net.telnorel.api.DebugLogger
import net.telnorel.ns.repository.remote.bean.ResponseModelBase

fun <T> Observable<out ResponseModelBase<T>>.tagDescAndTrans(apiDesc: String = ""): Observable<T> {
    val transformObservable = doOnSubscribe {
        DebugLogger.log(BaseRepository.TAG, "API Request : $apiDesc")
    }
    return transformObservable.map { it.transform() }
}
