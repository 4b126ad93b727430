/*
 * Observable-based counterpart of RepoResponse: holds an Observable or a RepoError, and observe
 * routes whichever is present, data first, to its callback.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable

data class RxRepoResponse<T>(
    val data: Observable<T>?,
    val errObj : RepoError? = null
){
    fun observe(success: (data: Observable<T>)-> Unit, error: ((errObj : RepoError)-> Unit)? = null): RxRepoResponse<T> {
        if (data != null) {
            success(data)
        } else if (error != null && errObj != null){
            error(errObj)
        }
        return this
    }
}
