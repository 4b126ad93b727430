/*
 * Fills one article row in a RecyclerView from an ArticleEntry: title, league, formatted audio
 * length, a sized cover image, a pinned tag and a play-state icon. Glide and the resources are
 * fetched once per holder and reused by every bind. Each bind replaces both click listeners, so a
 * recycled row reports the article it now shows.
 */
package net.telnorel.ns.view.article

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.telnorel.def.ns.R
import net.telnorel.api.ArticleActionListener
import net.telnorel.api.ImageSize
import net.telnorel.ns.R as NsR
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.getImageSizeParam

class ArticleViewHolder(private val view: View, private val listener: ArticleActionListener) : RecyclerView.ViewHolder(
    view) {

    private val glide = Glide.with(view)
    private val resources = view.context.resources
    fun bind(data: ArticleEntry) {
        view.findViewById<TextView>(NsR.id.tv_title).text = data.title

        view.findViewById<TextView>(NsR.id.tv_league).text = data.leagueName

        // The duration string resource is a format pattern, filled with the entry's audio bar
        // display length.
        view.findViewById<TextView>(NsR.id.tv_audio_time_length).text = view.context.getString(
            R.string.audion_article_duration).format(data.toAudioBarEntry().displayLength)

        // The large-news size query parameter is appended to the image URL before loading with the
        // small-image Glide options.
        glide.load(data.imageURL + getImageSizeParam(ImageSize.NEWS_LARGE)).apply(GlideOptionSmall).into(
            itemView.findViewById<ImageView>(NsR.id.iv_Cover))

        view.setOnClickListener {
            listener.onKeywordRemoved(data.articleID)
        }
        view.findViewById<ImageView>(NsR.id.iv_Cover).setOnClickListener {
            listener.onArticleShared(data)
        }

        // GONE, not INVISIBLE, so unpinned rows leave no space for the tag.
        if (data.isPintop) {
            view.findViewById<TextView>(NsR.id.tvTag).visibility = View.VISIBLE
            view.findViewById<TextView>(NsR.id.tvTag).text = resources.getString(R.string.label_top_pin)
        } else {
            view.findViewById<TextView>(NsR.id.tvTag).visibility = View.GONE
        }

        if (data.playbackState == PlaybackStateCompat.STATE_STOPPED || data.playbackState == PlaybackStateCompat.STATE_NONE) {
            view.findViewById<ImageView>(NsR.id.iv_control).setImageResource(R.drawable.ic_music)
        } else if (data.playbackState == PlaybackStateCompat.STATE_PLAYING) {
            view.findViewById<ImageView>(NsR.id.iv_control).setImageResource(R.drawable.ic_playing)
        }
    }
}
