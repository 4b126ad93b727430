/*
 * Notification records plus last_record_time, which the list response treats as seconds.
 */
package net.telnorel.ns.repository.remote.bean

data class NotificationListData(val last_record_time: Int, val list: List<NotificationData>)
