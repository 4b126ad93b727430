/*
 * Maps each article in Data.articles to an ArticleEntry, passing true to every toArticleEntry
 * call.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ArticleEntry

data class PinTopArticleListResponseModel(val Data: ArticleEntityData) : ResponseModelBase<List<ArticleEntry>>() {
    override fun transform(): List<ArticleEntry> {
        return Data.articles.map {
            it.toArticleEntry(true)
        }
    }
}
