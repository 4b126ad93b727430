/*
 * Socket message carrying one NotificationData, converted with the same mapping that the list
 * response applies.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.NotificationContent

data class NotificationSocketModel(val Data: NotificationData): SocketModelBase() {
    fun toNotificationContent(): NotificationContent {
        return Data.toNotificationContent()
    }
}
