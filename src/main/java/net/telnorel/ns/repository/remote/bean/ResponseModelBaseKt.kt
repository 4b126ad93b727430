/*
 * Converts between RepoResponse and RxJava Observable in both directions, and carries errors as
 * RxException so status and message survive either way.
 */
@file:JvmName("ResponseModelBaseKt")

package net.telnorel.ns.repository.remote.bean

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable
import net.telnorel.ns.repository.RepoError
import net.telnorel.ns.repository.RepoResponse

/**
 * When data is set, errObj is ignored; with both null this throws at call time instead of through
 * the stream.
 */
fun <T> RepoResponse<T>.toObservable(): Observable<T> =
    run {
        if(data != null){
            Observable.just(data)
        } else {
            if(errObj != null){
                Observable.error(Callable { RxException(errObj.status, errObj.message) })
            } else {
                throw IllegalArgumentException("RepoResponse to Observable error")
            }
        }
    }

fun <T> Observable<T>.toRepoResponse(): RepoResponse<T> =
    run {
        var response: RepoResponse<T>? = null
        // Blocks the caller until the source ends; each item replaces response, so only the last
        // one is kept.
        this.blockingSubscribe(Consumer {
            response = RepoResponse(data = it, errObj = null)
        }, Consumer {
            // Other error types are dropped, so the call throws below unless an item arrived
            // first.
            if(it is RxException) {
                response = RepoResponse(data = null, errObj = RepoError(status = it.status, message = it.message ?: ""))
            }
        })

        response ?: throw IllegalArgumentException("Observable to RepoResponse error")
    }
