/*
 * Request body carrying only the new name for a nickname update.
 */
package net.telnorel.ns.repository.remote.bean

data class UpdateNickNameRequestModel(val name: String)
