/*
 * A list of topic articles together with a total count.
 */
package net.telnorel.ns.entity

data class TopicData(
    val articles: List<ArticleEntry>,
    val totalCount: Int
)
