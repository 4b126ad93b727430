/*
 * Holds one notification as received from the remote side and converts it into the app's
 * NotificationContent entity. The string type code maps to a NoticeType. The message has its
 * sender nickname placeholder filled from a localized resource. Missing content ids become empty
 * values, and seconds become milliseconds.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.def.ns.R
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.NoticeType
import net.telnorel.ns.entity.NotificationContent
import net.telnorel.api.secondsToMillis

data class NotificationData(
        val id: String,
        val uid: String,
        val category: String,
        val type: String,
        val sender: SenderModel,
        val title: String,
        val msg: String,
        val content: NotificationIdModel,
        val cover: String,
        val is_read: Boolean,
        val create_at: Int
) {

    // Replaces the sender nickname placeholder with the localized, formatted nickname
    private fun mapNotificationPlaceholder(text:String):String{
        var result = text

        // The placeholder is matched literally as ${sender.nickname}, since the backslash only
        // stops Kotlin templating. Text without it is returned unchanged.
        if(text.contains("\${sender.nickname}")){
            // The localized msg_last_blank pattern is filled with the sender nickname through
            // String.format.
            result = NSApplication.getInstance().resources.getString(R.string.msg_last_blank).format(sender.nickname)
            // Replacement starts from the original text, so every occurrence of the placeholder
            // gets the same formatted nickname.
            result = text.replace("\${sender.nickname}","""$result""")
        }

        return result
    }

    /**
     * Type codes "1" through "13" map to NoticeType values. Any other code throws
     * IllegalAccessException, so one unknown type aborts the whole conversion.
     */
    fun toNotificationContent() = NotificationContent(
            id = this.id,
            uid = this.uid,
            category = this.category,
            type = when(this.type){
                "1" -> NoticeType.ARTICLE
                "2" -> NoticeType.WEB_PAGE
                "3" -> NoticeType.TOPIC
                "4" -> NoticeType.MATCH
                "5" -> NoticeType.FORUM_PAGE_REPLY
                "6" -> NoticeType.FORUM_PAGE
                "7" -> NoticeType.WEB_SHARE
                "8" -> NoticeType.ARTICLE_PAGE_REPLY
                "9" -> NoticeType.DELETE_FORUM_POST
                "10" -> NoticeType.DELETE_REPLY
                "11" -> NoticeType.LIKE_FORUM_POST
                "12" -> NoticeType.LIKE_FORUM_REPLY
                "13" -> NoticeType.LIKE_NEWS_REPLY
                else -> throw IllegalAccessException("No match type")
            },
            senderId = this.sender.id,
            senderNickname = this.sender.nickname,
            senderRole = this.sender.role,
            senderAvatar = this.sender.avatar_url,
            title = this.title,
            msg = mapNotificationPlaceholder(this.msg),
            articleId = this.content.article_id ?: "",
            parentIds = this.content.parent_ids ?: arrayListOf(),
            replyId = this.content.reply_id ?: "",
            cover = this.cover,
            isRead = this.is_read,
            createTime = this.create_at.secondsToMillis()
    )
}
