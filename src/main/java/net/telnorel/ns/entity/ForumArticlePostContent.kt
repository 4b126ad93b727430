/*
 * Holds one piece of post content with its integer type code.
 */
package net.telnorel.ns.entity

data class ForumArticlePostContent(
    val content: String,
    val type: Int
)
