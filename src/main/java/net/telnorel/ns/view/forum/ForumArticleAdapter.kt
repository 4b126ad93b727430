/*
 * Shows forum article cards in a RecyclerView, inflating view_forum_article_card and passing the
 * listener and showGroup flag to each ArticleViewHolder.
 */
package net.telnorel.ns.view.forum

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.def.ns.R

class ForumArticleAdapter(
    private val listener: ArticleClickListener?,
    private val showGroup: Boolean = false
) : RecyclerView.Adapter<ArticleViewHolder>() {

    /**
     * Receives the tapped article's ID and whether it is pinned.
     */
    interface ArticleClickListener {
        fun onArticleClick(articleId: String, isPintop: Boolean)
    }

    var articles = arrayListOf<ForumArticleContent>()

    override fun getItemCount(): Int {
        return articles.size
    }

    /**
     * Replaces the contents of the same articles list instead of assigning a new one, then redraws
     * every row; an empty list clears the view.
     */
    fun submitList(list: List<ForumArticleContent>) {
        articles.clear()
        articles.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_forum_article_card, parent, false)
        return ArticleViewHolder(view, listener, showGroup)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        holder.bind(articles[position])
    }
}
