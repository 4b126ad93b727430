/*
 * Holds one forum article as the reply sends it and converts it to ForumArticleContent in two
 * ways. Both converters map content and covers item by item, pass create_time through
 * secondsToMillis and turn isLike into a LikeState. toForumArticleContentEntry also converts
 * similar_articles recursively and passes allow_reply on, while toForumArticleListEntry drops
 * both.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.LikeState
import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.api.secondsToMillis

data class ForumArticleData(
    val article_id: String,
    val author: Author,
    val allow_reply: Boolean,
    val category: String,
    val comments_count: Int,
    val content: List<ContentModel>,
    val covers: List<ContentModel>,
    val create_time: Int,
    val group: String,
    val isLike: Boolean,
    val likes_count: Int,
    val similar_articles: List<ForumArticleData>?,
    val tags: Array<String>,
    val title: String,
    val is_pintop: Boolean
) {
    fun toForumArticleContentEntry(): ForumArticleContent {
        val contentList = content.map { it.toArticleContent() }
        val coversList = covers.map { it.toArticleContent() }
        val created = create_time.secondsToMillis()
        // A false isLike gives NONE, so this field yields no LikeState other than LIKE or NONE.
        val likeState = if (isLike) LikeState.LIKE else LikeState.NONE
        // A null list stays null; each nested article goes through this same method, so its own
        // similar articles are converted too.
        val similarArticlesList = similar_articles?.map { it.toForumArticleContentEntry() }

        return ForumArticleContent(
            article_id,
            author,
            category,
            comments_count,
            contentList,
            coversList,
            created,
            group,
            likeState,
            likes_count,
            similarArticlesList,
            tags,
            title,
            is_pintop,
            allow_reply
        )
    }

    // List entries carry no similar articles and use the default allow_reply
    fun toForumArticleListEntry(): ForumArticleContent {
        val contentList = content.map { it.toArticleContent() }
        val coversList = covers.map { it.toArticleContent() }
        val created = create_time.secondsToMillis()
        val likeState = if (isLike) LikeState.LIKE else LikeState.NONE
        // Null here, whatever similar_articles the reply held.
        val similarArticlesList = null

        // Arguments are positional, so their order must match ForumArticleContent's constructor.
        return ForumArticleContent(
            article_id,
            author,
            category,
            comments_count,
            contentList,
            coversList,
            created,
            group,
            likeState,
            likes_count,
            similarArticlesList,
            tags,
            title,
            is_pintop
        )
    }
}
