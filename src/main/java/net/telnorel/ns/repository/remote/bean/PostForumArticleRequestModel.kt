/*
 * Carries a forum article post: a title, ordered content blocks and tag strings.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticlePostContent

data class PostForumArticleRequestModel(
        val title: String,
        val content: List<ForumArticlePostContent>,
        val tags: Array<String>
)
