/*
 * Pairs a list of comments with a total count that is stored separately.
 */
package net.telnorel.ns.entity

data class ArticleCommentEntry(var list: List<ArticleCommentContent>, var totalCount: Int)
