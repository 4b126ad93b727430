package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.CommentData
import net.telnorel.api.secondsToMillis

/**
 * create_time passes through secondsToMillis in both mappers, so the two outputs carry the same
 * time.
 */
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
     * Positional arguments must follow ArticleCommentContent's parameter order; the empty string
     * and null fill slots this reply has no value for.
     */
    fun toForumArticleReplyEntry() = ArticleCommentContent(
            author,
            comments_count,
            content,
            create_time.secondsToMillis,
            isLike,
            likes_count,
            quote,
            "",
            null,
            reply_id = reply_id
    )

    /**
     * Reads only the first content item's text; throws NoSuchElementException when content is
     * empty.
     */
    fun toCommentData() = CommentData(
            commentId = reply_id,
            userID = author.uid.toString(),
            userName = author.nickName,
            avatarUrl = author.avatar_url,
            createTime = create_time.secondsToMillis,
            likesCount = likes_count,
            commentCount = comments_count,
            "",
            isLike = isLike,
            content = content.first().content
    )
}
