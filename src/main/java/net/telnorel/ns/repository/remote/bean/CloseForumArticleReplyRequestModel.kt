/*
 * Request body carrying one allow_reply flag for a forum article.
 */
package net.telnorel.ns.repository.remote.bean

data class CloseForumArticleReplyRequestModel(val allow_reply: Boolean)
