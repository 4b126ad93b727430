/*
 * Holds a full article with its author, content blocks, counters and audio fields, and turns it
 * into the compact AudioBarEntry used for the audio bar.
 */
package net.telnorel.ns.entity

import net.telnorel.api.LikeState
import net.telnorel.ns.repository.remote.bean.ArticleAuthor
import net.telnorel.api.formatDotDate

data class ArticleData(
    var articleID: String,
    var author: ArticleAuthor?,
    var leagueName: String,
    var category: String,
    var title: String,
    var coverImageURL: String,
    var content: List<ArticleContent>,
    var date: Long,
    var numLike: Int,
    var numComments: Int,
    var isLike: LikeState,
    var source: String,
    var audioURL: String,
    var audioLength: Int,
    var similarArticle: ArrayList<ArticleEntry>? = null,
    var sharableLink: String = "",
    var allowReply: Boolean = true,
    var playbackState: Int = 0

) {

    val displayDate: String
        get() = date.formatDotDate()

    /**
     * Widens audioLength from Int to Long, and copies the current playbackState value, so later
     * changes here don't reach the returned entry.
     */
    fun toAudioBarEntry(): AudioBarEntry {
        return AudioBarEntry(articleID,
            title,
            coverImageURL,
            leagueName,
            audioLength.toLong(),
            audioURL,
            playbackState)
    }


}
