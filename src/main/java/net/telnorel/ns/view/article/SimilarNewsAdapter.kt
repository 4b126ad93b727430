/*
 * Shows a plain list of related articles with a single row layout. setArticles replaces the list
 * and redraws it all; onCreateViewHolder always builds a SimilarNewsViewHolder, which binds title,
 * league, counts and a small cover image and reports row taps to the listener.
 */
package net.telnorel.ns.view.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.def.ns.R
import net.telnorel.api.ArticleActionListener
import net.telnorel.api.ImageSize
import net.telnorel.ns.R.id
import net.telnorel.api.getImageSizeParam
import net.telnorel.api.GlideOptionSmall
import net.telnorel.ns.entity.ArticleEntry

class SimilarNewsAdapter(private val listener: ArticleActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public, but only setArticles also notifies the RecyclerView; direct edits are not announced.
     */
    val articles = ArrayList<ArticleEntry>()

    override fun getItemCount() = articles.count()

    /**
     * Every holder is a SimilarNewsViewHolder, so this cast matches what onCreateViewHolder
     * builds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SimilarNewsViewHolder).bind(articles[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored because there is only one layout.
        return SimilarNewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_similar_news, parent, false), listener)
    }

    fun setArticles(list: List<ArticleEntry>) {
        this.articles.clear()
        this.articles.addAll(list)
        notifyDataSetChanged()
    }

    class SimilarNewsViewHolder(view: View, private val listener: ArticleActionListener) : RecyclerView.ViewHolder(view) {
        private val resources = itemView.context.resources
        /**
         * Glide requests are tied to this row's view.
         */
        private val glide = Glide.with(view)
        fun bind(data: ArticleEntry) {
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

            // Always uses the small image size and GlideOptionSmall, whatever the row.
            glide
                    .load(data.imageURL + getImageSizeParam(ImageSize.NEWS_SMALL))
                    .apply(GlideOptionSmall)
                    .into(
                            itemView.findViewById<ImageView>(id.iv_cover)
                    )

            // A tap anywhere on the row reports the article ID through onKeywordSelected.
            itemView.setOnClickListener {
                listener.onKeywordSelected(data.articleID)
            }

        }
    }
}
