/*
 * Pairs a user id string with an integer be_like value.
 */
package net.telnorel.ns.repository.remote.bean

data class UserLike(val be_like: Int, val uid: String)
