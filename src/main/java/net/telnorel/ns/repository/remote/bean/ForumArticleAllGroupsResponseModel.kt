/*
 * Wraps a reply listing forum article groups; transform maps each Data.list item to a
 * ForumArticleGroupEntry, keeping order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticleGroupEntry

data class ForumArticleAllGroupsResponseModel(
    val Data: ForumArticleGroupsListData
) : ResponseModelBase<List<ForumArticleGroupEntry>>() {
    override fun transform(): List<ForumArticleGroupEntry> {
        return Data.list.map { it.toForumArticleGroupEntry() }
    }
}
