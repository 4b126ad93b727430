/*
 * Represents an article in a list. Equality and hashing use only articleID, so entries with
 * different titles or counters still match.
 */
package net.telnorel.ns.entity

import net.telnorel.api.LikeState
import net.telnorel.api.formatDotDate

open class ArticleEntry(
    open var title: String,
    open var articleID: String,
    open var categoryName: String? = null,
    open var leagueName: String? = null,
    open var date: Long = 0,
    open var imageURL: String = "",
    open var numLike: Int = 0,
    open var numDislike: Int = 0,
    open var numComment: Int = 0,
    open val isPintop: Boolean,
    open var audioURL: String,
    open var audioLength: Int,
    open var isLike: LikeState = LikeState.NONE,
    open var playbackState: Int = 0
) {

    /**
     * Both an empty URL and a zero or negative length give false.
     */
    fun containsAudio(): Boolean {
        return audioURL.isNotEmpty() && audioLength > 0
    }

    override fun equals(other: Any?): Boolean {
        // A null other passes this nullable check, and its null articleID never equals the
        // non-null articleID, giving false.
        if (other is ArticleEntry?) {
            return other?.articleID == articleID
        }
        return false
    }

    override fun hashCode(): Int {
        return articleID.hashCode()
    }

    val displayDate: String
        get() = date.formatDotDate()

    fun toAudioBarEntry(): AudioBarEntry {
        return AudioBarEntry(articleID,
            title,
            imageURL,
            leagueName ?: "",
            audioLength.toLong(),
            audioURL, playbackState)
    }

}
