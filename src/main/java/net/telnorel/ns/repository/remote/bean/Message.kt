/*
 * Holds one chat message as the remote side sends it and converts it into the app's ChatMessage
 * entity. Numeric type and role codes become enums, and the creation time in seconds becomes
 * milliseconds.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.ContentType
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.Role
import net.telnorel.api.secondsToMillis

data class Message(
        val _id: String,
        val create_at: Int,
        val from_account: String,
        val from_avatar_url: String,
        val from_nickname: String,
        val from_guid: String?,
        val from_role: Int,
        val from_uid: Int,
        val msg: String,
        val msg_type: Int,
        val cdn: String
)
{
    /**
     * A msg_type of 1 gives TEXT and any other value gives IMAGE. A from_role of 0 gives USER and
     * any other value gives SYSTEM. imageURL puts cdn in front of msg, so cdn "img/" with msg
     * "a.png" gives "img/a.png".
     */
    fun toChatMessage(): ChatMessage {
        return ChatMessage(
                uid = from_uid.toString(),
                nickname = from_nickname,
                avatarURL = from_avatar_url,
                messageID = _id,
                message = msg,
                messageType = if (msg_type == 1) ContentType.TEXT else ContentType.IMAGE,
                time = create_at.secondsToMillis(),
                senderRole = if(from_role == 0) Role.USER else Role.SYSTEM,
                imageURL = if(cdn!= null)cdn+msg else msg,
                guid = from_guid
        )
    }
}
