/*
 * Maps each ForumArticleListData entry to a ForumArticleContent through toForumArticleListEntry,
 * keeping the list's order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticleContent

data class PintopForumArticleListResponseModel(val Data: ForumArticleListData): ResponseModelBase<List<ForumArticleContent>>() {
    override fun transform(): List<ForumArticleContent> {
        return Data.list.map {
            it.toForumArticleListEntry()
        }
    }
}
