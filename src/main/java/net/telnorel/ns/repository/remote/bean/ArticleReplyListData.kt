/*
 * Carries one page of replies together with the overall reply count.
 */
package net.telnorel.ns.repository.remote.bean

data class ArticleReplyListData(
        val list: List<ArticleReplyData>,
        val totalCount: Int
)
