/*
 * Holds one article reply from the remote side and converts it into either an
 * ArticleCommentContent or a CommentData entity, passing create_time through secondsToMillis in
 * both.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.CommentData
import net.telnorel.api.secondsToMillis

data class ArticleReplyData(
        val author: Author,
        val canDelete: Boolean,
        val canModify: Boolean,
        val comments_count: Int,
        val content: List<ContentModel>,
        val create_time: Int,
        val isLike: Boolean,
        val likes_count: Int,
        val quote: String?,
        val reply_id: String,
        val level: Int
) {
    /**
     * Arguments before replyID are positional, so they must follow ArticleCommentContent's
     * parameter order.
     */
    fun toForumArticleReplyEntry() = ArticleCommentContent(
            author,
            comments_count,
            content,
            create_time.secondsToMillis(),
            isLike,
            likes_count,
            quote,
            "",
            null,
            replyID = reply_id,
            replyTotalCount = null
    )

    /**
     * Takes only the first content block's text; an empty content list makes first() throw
     * NoSuchElementException.
     */
    fun toCommentData() = CommentData(
            commentID = reply_id,
            uid = author.uid.toString(),
            userName = author.nickName,
            userIconURL = author.avatar_url,
            time = create_time.secondsToMillis(),
            numLikes = likes_count,
            numReply = comments_count,
            "",
            iLike = isLike,
            content = content.first().content
    )
}
