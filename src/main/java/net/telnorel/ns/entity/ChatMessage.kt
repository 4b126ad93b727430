/*
 * Holds one chat message with its sender, type, time and role. Equality and hashing use only
 * messageID, so copies that differ elsewhere count as the same message.
 */
package net.telnorel.ns.entity

import net.telnorel.api.ContentType

data class ChatMessage(
    val uid: String,
    val nickname: String,
    val avatarURL: String,
    val messageID: String,
    val message: String,
    val messageType: ContentType,
    val time: Long,
    var senderRole: Role,
    var imageURL :String,
    val guid : String?
) {


    // Messages are equal when their messageID matches
    override fun equals(other: Any?): Boolean {
        return other != null && other is ChatMessage && messageID == other.messageID
    }

    override fun hashCode(): Int {
        return messageID.hashCode()
    }
}
