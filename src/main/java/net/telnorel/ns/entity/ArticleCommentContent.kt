/*
 * Models one article comment with its author, content blocks, like state, optional quoted text and
 * author, and nested replies. Because it is Serializable, its Author and ContentModel values must
 * also be serializable.
 */
package net.telnorel.ns.entity

import android.content.Context
import net.telnorel.ns.repository.remote.bean.Author
import net.telnorel.ns.repository.remote.bean.ContentModel
import java.io.Serializable
import net.telnorel.api.formatRelativeTime

data class ArticleCommentContent(
    val author: Author,
    val commentsCount: Int,
    val content: List<ContentModel>,
    val createTime: Long,
    var isLike: Boolean,
    var likesCount: Int,
    val quote: String?,
    var quoteContent: String?,
    var quoteAuthor: Author?,
    val replyID: String,
    var replyList: ArrayList<ArticleCommentContent> = ArrayList(),
    var replyTotalCount: Int?
) : Serializable {
    /**
     * Passes createTime, the home flag and the context straight to the formatRelativeTime
     * extension and returns its text unchanged.
     */
    fun getDisplayDate(home: Boolean, context: Context) :String {
        return createTime.formatRelativeTime(home, context)
    }
}
