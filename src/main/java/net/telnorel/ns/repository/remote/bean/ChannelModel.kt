/*
 * Wraps a socket ChannelData payload and turns its chat and play-by-play messages into entity
 * lists.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.PlayByPlayMessage

data class ChannelModel(val Data: ChannelData) : SocketModelBase() {
    /**
     * Each message converts one-to-one, keeping the received order.
     */
    fun toChatMessageList(): List<ChatMessage> = Data.messages.map { it.toChatMessage() }

    fun toPlayByPlayMessageList(): List<PlayByPlayMessage> =
        Data.play_by_play_msgs.map { it.toPlayByPlayMessage() }
}
