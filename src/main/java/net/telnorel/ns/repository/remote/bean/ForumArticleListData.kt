/*
 * Holds one page of forum articles together with the total count.
 */
package net.telnorel.ns.repository.remote.bean

data class ForumArticleListData(
    val list: List<ForumArticleData>,
    val totalCount: Int
)
