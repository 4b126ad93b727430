/*
 * DiffUtil callback for forum articles. Both checks use full equality, so an article with any
 * changed field counts as a different item rather than an updated one.
 */
package net.telnorel.ns.view.forum

import androidx.recyclerview.widget.DiffUtil

import net.telnorel.ns.entity.ForumArticleContent

object ForumArticleDiffCallback: DiffUtil.ItemCallback<ForumArticleContent>() {
    override fun areItemsTheSame(oldItem: ForumArticleContent, newItem: ForumArticleContent): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: ForumArticleContent, newItem: ForumArticleContent): Boolean {
        return oldItem == newItem
    }
}
