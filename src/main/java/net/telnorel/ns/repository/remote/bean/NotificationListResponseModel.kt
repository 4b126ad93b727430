/*
 * Unwraps a notification list response into a NotificationEntry by converting last_record_time
 * from seconds to milliseconds and mapping each NotificationData to content in list order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.NotificationEntry
import net.telnorel.api.secondsToMillis

data class NotificationListResponseModel(val Data: NotificationListData) :
    ResponseModelBase<NotificationEntry>() {
    override fun transform(): NotificationEntry {
        return NotificationEntry(
            Data.last_record_time.secondsToMillis(),
            Data.list.map { it.toNotificationContent() }
        )
    }
}
