/*
 * Holds a nullable value with an optional RepoError; observe passes whichever is present to its
 * callback and returns itself for chaining.
 */
package net.telnorel.ns.repository

data class RepoResponse<T>(
        val data: T?,
        val errObj : RepoError? = null
){
    fun observe(success: (data: T)-> Unit, error: ((errObj : RepoError)-> Unit)? = null): RepoResponse<T> {
        if (data != null) {
            success(data)
        } else if (error != null && errObj != null){
            error(errObj)
        }
        return this
    }
}
