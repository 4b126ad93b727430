/*
 * Wraps a reply list payload; transform maps every reply through toForumArticleReplyEntry and
 * keeps Data.totalCount alongside, giving an ArticleCommentEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ArticleCommentEntry

data class ArticleReplyListResponseModel(
        val Data: ArticleReplyListData
) : ResponseModelBase<ArticleCommentEntry>() {
    override fun transform(): ArticleCommentEntry {
        return ArticleCommentEntry(
                Data.list.map { it.toForumArticleReplyEntry() },
                Data.totalCount
        )
    }
}
