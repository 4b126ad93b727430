/*
 * Holds a single flag, is_locked, for a user's lock state.
 */
package net.telnorel.ns.repository.remote.bean

data class UserLockData(val is_locked: Boolean)
