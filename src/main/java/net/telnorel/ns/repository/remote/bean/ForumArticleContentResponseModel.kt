/*
 * Wraps a single-article reply; transform goes through toForumArticleContentEntry, so similar
 * articles and allow_reply are kept.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticleContent

data class ForumArticleContentResponseModel(
    val Data: ForumArticleData
) : ResponseModelBase<ForumArticleContent>() {
    override fun transform(): ForumArticleContent {
        return Data.toForumArticleContentEntry()
    }
}
