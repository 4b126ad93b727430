/*
 * Converts one deserialized article payload into the app's two domain shapes: ArticleData for a
 * full article and the lighter ArticleEntry for lists. toArticleData builds a shareable https link
 * from the API host and the shorturl. It also turns each kept similar article into an ArticleEntry
 * through toArticleEntry. Both conversions turn published_at into epoch milliseconds through
 * DateFormat and map the like flag to LIKE or NONE.
 */
package net.telnorel.ns.repository.remote.bean

import android.net.Uri
import net.telnorel.api.LikeState
import net.telnorel.ns.entity.ArticleData
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.api.DateFormat
import net.telnorel.api.getApiHost

data class ArticleContentData(
    val article_id: String,
    val category: String,
    val allow_reply: Boolean,
    var author: ArticleAuthor,
    val commentTotalCount: Int,
    val content: List<ContentModel>,
    val dislikes: Int,
    val i_dislike: Boolean,
    val i_like: Boolean,
    val image: String,
    val league: String,
    val likes: Int,
    val published_at: String,
    val similar_articles: List<ArticleContentData>?,
    val source: String,
    val title: String,
    val shorturl: String,
    val audio: AudioModel
) {


    fun toArticleData(): ArticleData {
        val similar = arrayListOf<ArticleEntry>()
        val webUrl = Uri.Builder()
            .scheme("https")
            .authority(getApiHost())
            .appendEncodedPath("nsnews")
            .appendEncodedPath(shorturl.split("-").first())
            .appendPath(shorturl)
            .build().toString()
        // Keep at most three similar articles
        this.similar_articles?.let {
            // Every similar article is converted before the list is cut, and order is kept; five
            // similar articles yield the first three, and a null list leaves similar empty.
            if (it.size > 3) {
                similar.addAll(it.map { it.toArticleEntry() }.subList(0, 3))
            } else {
                similar.addAll(it.map { it.toArticleEntry() })
            }
        }
        // Parsing published_at has no fallback here, so a parse exception leaves toArticleData,
        // unlike in toArticleEntry.
        return ArticleData(
            articleID = this.article_id,
            author = this.author,
            leagueName = this.league,
            category = this.category,
            title = this.title,
            coverImageURL = this.image,
            content = content.map { it.toArticleContent() },
            date = DateFormat.parse(published_at).time,
            numLike = this.likes,
            numComments = this.commentTotalCount,
            isLike = if (i_like) LikeState.LIKE else LikeState.NONE,
            source = this.source,
            audioURL = this.audio.url,
            audioLength = this.audio.length,
            similarArticle = similar,
            sharableLink = webUrl,
            allowReply = this.allow_reply
        )
    }

    /**
     * isPintop comes only from the caller (the pin-top list passes true).
     */
    fun toArticleEntry(isPintop: Boolean = false): ArticleEntry {
        return ArticleEntry(
            title = this.title,
            articleID = this.article_id,
            categoryName = this.category,
            leagueName = this.league,
            date = try {
                DateFormat.parse(published_at).time
            } catch (e: Exception) {
                // Any parse failure stamps the entry with the current time, so the list entry is
                // still built.
                System.currentTimeMillis()
            },
            imageURL = this.image,
            numLike = this.likes,
            numDislike = this.dislikes,
            numComment = this.commentTotalCount,
            isPintop = isPintop,
            audioURL = this.audio.url,
            audioLength = this.audio.length,
            isLike = if (i_like) LikeState.LIKE else LikeState.NONE
        )
    }
}
