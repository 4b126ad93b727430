/*
 * Holds one forum article group's display data and read-only flag.
 */
package net.telnorel.ns.entity

data class ForumArticleGroupEntry(
    val id: String,
    val name: String,
    val cover: String,
    val thumbnail: String,
    val description: String,
    val readOnly: Boolean
)
