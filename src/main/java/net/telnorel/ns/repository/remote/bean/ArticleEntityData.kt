/*
 * Holds a list of articles with the server-reported total count.
 */
package net.telnorel.ns.repository.remote.bean

data class ArticleEntityData(
    val articles: List<ArticleContentData>,
    val totalCount: Int
)
