/*
 * Fills one wide audio article row from an ArticleEntry: title, league, like and comment counts,
 * audio duration and a cover image, and sends row and cover taps to the ArticleActionListener. The
 * playback state picks the control's label, icon and color, and decides whether the counts or the
 * duration are shown. Each bind runs the whole sequence, so a recycled row first gets default
 * visibilities and then the state-specific ones.
 */
package net.telnorel.ns.view.article

import android.content.res.Resources
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import net.telnorel.def.ns.R
import net.telnorel.api.ArticleActionListener
import net.telnorel.api.ImageSize
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.getImageSizeParam

class AudioWideArticleViewHolder(private val view:View,private val listener:ArticleActionListener):RecyclerView.ViewHolder(view) {

    /**
     * Created once per holder and reused by every bind; it is tied to this view, so image loads
     * follow the view's lifecycle.
     */
    private val glide: RequestManager = Glide.with(view)
    private val resources: Resources = itemView.context.resources

    fun bind (data: ArticleEntry) {


        view.findViewById<TextView>(R.id.tv_title).text = data.title
        view.findViewById<TextView>(R.id.tv_league).text = data.leagueName
        // The duration text is filled on every bind, but it is only visible while playing; see the
        // visibility steps below.
        view.findViewById<TextView>(R.id.tv_audio_time_length).text = String.format(view.context.getString(R.string.audion_article_duration), data.toAudioBarEntry().displayLength)
        view.findViewById<TextView>(R.id.tv_likes).text = String.format(resources.getString(R.string.numLikes), data.numLike)
        view.findViewById<TextView>(R.id.tv_comments).text = String.format(resources.getString(R.string.numComment), data.numComment)

        glide
                .load(data.imageURL + getImageSizeParam(ImageSize.NEWS_LARGE))
                .apply(GlideOptionSmall)
                .into(itemView.findViewById<ImageView>(R.id.iv_Cover))

        // The row and the cover have separate listeners: the row passes only the article ID, and
        // the cover passes the whole entry.
        view.setOnClickListener {
            listener.onKeywordRemoved(data.articleID)
        }

        view.findViewById<ImageView>(R.id.iv_Cover).setOnClickListener {
            listener.onArticleShared(data)
        }


        // Counts shown and duration hidden are reset before the state check, otherwise a recycled
        // row that was playing would keep its counts hidden.
        view.findViewById<TextView>(R.id.tv_likes).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_comments).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_audio_time_length).visibility = View.GONE


        // States other than NONE, PLAYING and STOPPED leave tv_control as the previous bind set
        // it, so a recycled row could still show a stop label.
        if(data.playbackState == PlaybackStateCompat.STATE_NONE){


            view.findViewById<TextView>(R.id.tv_control).text = resources.getString(R.string.audio_play)
            view.findViewById<TextView>(R.id.tv_control).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_headset, 0, 0, 0)
            view.findViewById<TextView>(R.id.tv_control).setTextColor(resources.getColor(R.color.btn_highlight_text_45));

        }else if(data.playbackState == PlaybackStateCompat.STATE_PLAYING){

            // show the stop action and the audio length in place of the like and comment counts
            view.findViewById<TextView>(R.id.tv_control).text = resources.getString(R.string.audio_stop)
            view.findViewById<TextView>(R.id.tv_control).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_headset_blue, 0, 0, 0)
            view.findViewById<TextView>(R.id.tv_control).setTextColor(resources.getColor(R.color.audio_play_blue));


            view.findViewById<TextView>(R.id.tv_likes).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_comments).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_audio_time_length).visibility = View.VISIBLE


        }else if(data.playbackState == PlaybackStateCompat.STATE_STOPPED){




            // STOPPED gets the same label, icon and color as NONE, so a stopped row goes back to
            // its play look.
            view.findViewById<TextView>(R.id.tv_control).text = resources.getString(R.string.audio_play)
            view.findViewById<TextView>(R.id.tv_control).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_headset, 0, 0, 0)
            view.findViewById<TextView>(R.id.tv_control).setTextColor(resources.getColor(R.color.btn_highlight_text_45));

        }

    }

}
