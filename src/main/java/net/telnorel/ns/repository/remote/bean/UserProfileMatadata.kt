/*
 * Holds a single flag, is_new_register, marking a newly registered profile.
 */
package net.telnorel.ns.repository.remote.bean

data class UserProfileMatadata(val is_new_register: Boolean)
