/*
 * Request body for posting a reply: content blocks, level and optional quote.
 */
package net.telnorel.ns.repository.remote.bean

data class ArticleReplyRequestModel(
        val content: List<ReplyContent>,
        val level: Int,
        val quote: String?
)
