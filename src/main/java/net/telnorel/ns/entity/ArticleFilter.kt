/*
 * Lists the article filters with their string values; NONE carries null.
 */
package net.telnorel.ns.entity

enum class ArticleFilter(val value: String?) {
    NORMAL("normal"),
    AUDIO("audio"),
    NONE(null)
}
