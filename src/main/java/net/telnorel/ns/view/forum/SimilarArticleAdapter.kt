/*
 * Shows similar articles with a ListAdapter, which diffs submitted lists through
 * ForumArticleDiffCallback, inflates view_forum_similar_article_item per row and binds each item
 * to a ForumArticleViewHolder that receives the NameChoiceListener.
 */
package net.telnorel.ns.view.forum

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.api.NameChoiceListener
import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.def.ns.R

class SimilarArticleAdapter(
    private val listener: NameChoiceListener
) : ListAdapter<ForumArticleContent, ForumArticleViewHolder>(ForumArticleDiffCallback) {

    /**
     * getItem reads from the list last submitted to the adapter.
     */
    override fun onBindViewHolder(holder: ForumArticleViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumArticleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_forum_similar_article_item, parent, false)
        return ForumArticleViewHolder(view, listener)
    }
}
