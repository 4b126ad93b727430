/*
 * Request body that sets the given read flag on every notification id listed.
 */
package net.telnorel.ns.repository.remote.bean

data class ReadNotificationRequestModel(
    val is_read: Boolean,
    val ids: ArrayList<String>
)
