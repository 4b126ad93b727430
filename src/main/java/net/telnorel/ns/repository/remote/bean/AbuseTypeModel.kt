/*
 * Server model of one abuse type that converts to the app's AbuseType.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.AbuseType

data class AbuseTypeModel(
    val id: Int,
    val msg: String,
    val type: String
) {
    /**
     * Keeps only id and msg; the type string is dropped.
     */
    fun toAbuseType() = AbuseType(id, msg)
}
