/*
 * Pairs a replaceable article list with a totalCount kept separate from its size.
 */
package net.telnorel.ns.entity

data class ForumArticleEntry(
        var list: List<ForumArticleContent>,

        val totalCount: Int
)
