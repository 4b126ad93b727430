/*
 * Unwraps its Data Message into a ChatMessage by delegating to Message.toChatMessage.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ChatMessage

data class MessageModel(val Data: Message):SocketModelBase(){
    fun toChatMsg() : ChatMessage{
        return Data.toChatMessage()
    }
}
