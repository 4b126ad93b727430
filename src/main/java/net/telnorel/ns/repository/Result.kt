/*
 * Sealed outcome of a call: a value, an HTTP error code, or a thrown exception.
 */
package net.telnorel.ns.repository

sealed class Result<out T> {
    data class Success<out T: Any>(val data: T) : Result<T>()
    data class Fail(val errorCode: Int) : Result<Nothing>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
