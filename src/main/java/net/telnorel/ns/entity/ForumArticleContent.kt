/*
 * Holds a forum article's author, content blocks, counters and like state, and formats its
 * creation time for display. Identity rests on articleID alone, replacing the data class's
 * generated equality.
 */
package net.telnorel.ns.entity

import android.content.Context
import net.telnorel.api.LikeState
import net.telnorel.ns.repository.remote.bean.Author
import net.telnorel.api.formatRelativeTime

data class ForumArticleContent(
        val articleID: String,
        val author: Author,
        val category: String,
        var commentsCount: Int,
        val content: List<ArticleContent>,
        val covers: List<ArticleContent>,
        val createTime: Long,
        val group: String,
        var isLike: LikeState,
        var likesCount: Int,
        val similarArticles: List<ForumArticleContent>?,
        val tags: Array<String>,
        val title: String,
        var isPintop: Boolean,
        var allowReply: Boolean = true
) {
    // Articles are considered equal when they share the same ID
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is ForumArticleContent) {
            return false
        }
        return articleID == other.articleID
    }

    /**
     * Hashes only the ID to match equals, so changing likes, comments or pin state keeps an
     * article's slot in hash-based collections.
     */
    override fun hashCode(): Int {
        return articleID.hashCode()
    }

    /**
     * Passes the relative flag and context straight to the formatRelativeTime extension on
     * createTime.
     */
    fun getDisplayDate(relative: Boolean, context: Context): String {
        return createTime.formatRelativeTime(relative, context)
    }
}
