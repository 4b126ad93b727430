/*
 * Holds the nullable article id, parent ids and reply id of a notification payload.
 */
package net.telnorel.ns.repository.remote.bean

data class NotificationIdModel(val article_id: String?, val parent_ids: List<String>?, val reply_id: String?)
