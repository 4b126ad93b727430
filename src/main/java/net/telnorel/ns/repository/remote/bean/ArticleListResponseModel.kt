package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopicData

data class ArticleListResponseModel(val Data: ArticleEntityData): ResponseModelBase<TopicData>() {
    override fun transform(): TopicData {
        // Entries keep the default isPintop of false, and totalCount passes through unchanged.
        return TopicData(Data.articles.map { it.toArticleEntry() }, Data.totalCount)
    }
}
