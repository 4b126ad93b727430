/*
 * Wraps a single reply payload; transform returns it converted by toForumArticleReplyEntry into an
 * ArticleCommentContent.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ArticleCommentContent

data class ArticleReplyReponseModel(
        val Data: ArticleReplyData
) : ResponseModelBase<ArticleCommentContent>() {
    override fun transform(): ArticleCommentContent {
        return Data.toForumArticleReplyEntry()
    }
}
