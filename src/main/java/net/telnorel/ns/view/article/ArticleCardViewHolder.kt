/*
 * Fills one article card, normal or wide, with title, league, like and comment counts, cover image
 * and pinned tag, and wires three separate click targets to the listener. The adapter passes the
 * view type so bind can pick image size and Glide options; the same holder class serves both
 * layouts.
 */
package net.telnorel.ns.view.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.def.ns.R
import net.telnorel.api.ArticleActionListener
import net.telnorel.api.ImageSize
import net.telnorel.ns.R.id
import net.telnorel.api.GlideOptionBig
import net.telnorel.api.getImageSizeParam
import net.telnorel.api.GlideOptionSmall
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.view.article.ArticleAdapter.Companion.WIDE_ARTICLE

class ArticleCardViewHolder(private val view: View, private val listener: ArticleActionListener?) : RecyclerView.ViewHolder(view) {

    private val resources = itemView.context.resources
    /**
     * Glide requests are tied to this item view.
     */
    private val glide = Glide.with(view)

    fun bind(data: ArticleEntry, viewType: Int) {
        itemView.findViewById<TextView>(id.tv_title).let {
            it.text = data.title
        }

        itemView.findViewById<TextView>(id.tv_league).let {
            it.text = data.leagueName
        }

        itemView.findViewById<TextView>(id.tv_likes).let {
            // numLikes and numComment are format strings filled with the counts.
            it.text = String.format(resources.getString(R.string.numLikes), data.numLike)
        }

        itemView.findViewById<TextView>(id.tv_comments).let {
            it.text = String.format(resources.getString(R.string.numComment), data.numComment)
        }


        itemView.findViewById<ImageView>(id.iv_Cover).let {

            // Clips the cover image to its view outline, such as a rounded background shape.
            it.clipToOutline = true
        }
        // WIDE_ARTICLE loads NEWS_LARGE with GlideOptionBig. Every other type gets NEWS_SMALL with
        // GlideOptionSmall.
        val imageSize = if (viewType == WIDE_ARTICLE) ImageSize.NEWS_LARGE else ImageSize.NEWS_SMALL
        glide
                .load(data.imageURL + getImageSizeParam(imageSize))
                .apply(if (viewType == WIDE_ARTICLE) GlideOptionBig else GlideOptionSmall)
                .into(
                        itemView.findViewById<ImageView>(id.iv_Cover)
                )
        // A tap elsewhere on the card reports onKeywordRemoved with the article ID; the cover and
        // title set their own listeners, so taps there go to onArticleBookmarked and
        // onArticleClicked instead. With a null listener every tap does nothing.
        itemView.setOnClickListener {

            listener?.onKeywordRemoved(data.articleID)
        }

        itemView.findViewById<ImageView>(id.iv_Cover).let {
            it.setOnClickListener {
                listener?.onArticleBookmarked(data)
            }
        }

        itemView.findViewById<TextView>(id.tv_title).let {
            it.setOnClickListener {
                listener?.onArticleClicked(data)
            }
        }

        // The tag always shows the top-pin label and is visible only for pinned articles; GONE
        // also frees its space.
        itemView.findViewById<TextView>(id.tvTag).let {
            it.text = itemView.context.resources.getText(R.string.label_top_pin)
        }

        itemView.findViewById<TextView>(id.tvTag).let {
            it.visibility = if (data.isPintop) View.VISIBLE else View.GONE
        }
    }
}
