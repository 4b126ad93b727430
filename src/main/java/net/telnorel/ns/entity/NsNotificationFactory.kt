/*
 * Builds NsNotification objects from two sources: JSON text or objects parsed by Gson into
 * KeyNsNotification, and NotificationContent records turned into ReplyAndPostNsNotification. One
 * shared Gson instance serves every JSON call.
 */
package net.telnorel.ns.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

object NsNotificationFactory {
    private val gson: Gson = Gson()

    fun createKeyNotification(message: String): NsNotification<*> {
        // The JSONObject constructor throws JSONException when the text is not a valid JSON
        // object.
        return createKeyNotification(JSONObject(message))
    }

    fun createNotification(nsNotificationContent: NotificationContent): NsNotification<*> {
        val replyContent = ReplyContent(
            articleId = nsNotificationContent.articleId,
            replyId = nsNotificationContent.replyId,
            parentId = if(nsNotificationContent.parentIds.isEmpty()) null else nsNotificationContent.parentIds.first(),
        )
        // The id comes from replyId, the image from cover and the name from msg.
        return ReplyAndPostNsNotification(
            content = replyContent,
            id = nsNotificationContent.replyId,
            image = nsNotificationContent.cover,
            name = nsNotificationContent.msg,
            type = nsNotificationContent.type
        )
    }

    fun createKeyNotification(data: JSONObject): NsNotification<*> {
        // The JSON is converted back to text and parsed as KeyNsNotification; !! throws
        // NullPointerException if Gson returns null.
        return gson.fromJson<NsNotification<*>>(data.toString(), object : TypeToken<KeyNsNotification>(){}.type)!!
    }
}
