/*
 * Sealed outcome with the same three cases as Result: a value, an HTTP error code, or an
 * exception.
 */
package net.telnorel.ns.repository

sealed class RxResult<out T> {
    data class Success<out T: Any>(val data: T) : RxResult<T>()
    data class Fail(val errorCode: Int) : RxResult<Nothing>()
    data class Error(val exception: Exception) : RxResult<Nothing>()
}
