/*
 * Exposes the forum article adapter as the `wrappedAdapter` of `HeaderFooterAdapter`, so footers
 * follow the articles in `MyPostActivity`.
 */
package net.telnorel.ns.view.settings

import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.view.forum.ArticleViewHolder
import net.telnorel.ns.view.section.HeaderFooterAdapter

class MyPostLoadMoreAdapter(private val adapter: RecyclerView.Adapter<ArticleViewHolder>) : HeaderFooterAdapter<ArticleViewHolder>() {
    override val wrappedAdapter: RecyclerView.Adapter<ArticleViewHolder>
        get() = adapter
}
