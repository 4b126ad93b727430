/*
 * Compares article content items for DiffUtil: rows count as the same item only when the whole
 * objects are equal, and as unchanged when their content strings match.
 */
package net.telnorel.ns.view.article

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.ArticleContent

object ArticleContentDiffCallback : DiffUtil.ItemCallback<ArticleContent>() {
    override fun areContentsTheSame(oldItem: ArticleContent, newItem: ArticleContent): Boolean {
        return oldItem.content == newItem.content
    }

    override fun areItemsTheSame(oldItem: ArticleContent, newItem: ArticleContent): Boolean {
        return oldItem == newItem
    }

}
