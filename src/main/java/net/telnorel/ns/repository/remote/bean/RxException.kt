/*
 * Throwable that carries a numeric status alongside its message on Rx error paths.
 */
package net.telnorel.ns.repository.remote.bean

class RxException(val status: Int, message:String): Throwable(message)
