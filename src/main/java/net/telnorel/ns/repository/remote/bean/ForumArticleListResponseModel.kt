/*
 * Turns a forum article list response into a ForumArticleEntry holding the converted articles and
 * the count.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.ns.entity.ForumArticleEntry

data class ForumArticleListResponseModel(val Data: ForumArticleListData) :
    ResponseModelBase<ForumArticleEntry>() {
    /**
     * The articles are converted one by one in their original order, and totalCount is passed on
     * unchanged; an empty list gives an empty entry list.
     */
    override fun transform(): ForumArticleEntry = ForumArticleEntry(
        arrayListOf<ForumArticleContent>().also {
            Data.list.mapTo(it) { forumArticleData ->
                forumArticleData.toForumArticleListEntry()
            }
        },
        Data.totalCount
    )
}
