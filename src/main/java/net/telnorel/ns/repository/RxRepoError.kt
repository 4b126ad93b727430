/*
 * Plain value pairing a numeric status with a message.
 */
package net.telnorel.ns.repository

data class RxRepoError(val status: Int,val message:String)
