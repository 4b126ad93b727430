package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.ActivityUtils
import net.telnorel.ns.entity.NotificationEntry

data class NotificationListResponseModel(val Data: NotificationListData) :
    ResponseModelBase<NotificationEntry>() {
    /**
     * The record time goes from seconds to milliseconds, and every list item is mapped in order.
     */
    override fun transform(): NotificationEntry {
        return NotificationEntry(
            ActivityUtils.secondsToMillis(Data.last_record_time),
            Data.list.map { it.toNotificationContent() }
        )
    }
}
