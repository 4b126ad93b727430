/*
 * Wraps another RecyclerView adapter so its rows sit between an optional header view and an
 * optional footer view. setItems passes a list to the wrapped adapter through a switch on adapter
 * type and caches the resulting row count. slotAt sorts each flat position into header, footer or
 * content, and view type, creation and binding all follow it, shifting content positions by one
 * when a header is present.
 */
package net.telnorel.ns.view.section

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.view.article.ArticleAdapter
import net.telnorel.ns.view.entitypage.team.MatchListAdapter as MatListAdapter
import net.telnorel.ns.view.entitypage.performance.RankStatAdapter
import net.telnorel.ns.view.entitypage.performance.RankStatAdapter.RankStatViewHolder
import net.telnorel.ns.view.forum.ArticleViewHolder
import net.telnorel.ns.view.forum.ForumArticleAdapter
import net.telnorel.ns.view.home.TopicListAdapter
import net.telnorel.ns.view.home.TopicViewHolder
import net.telnorel.ns.view.match.list.MatchListAdapter
import net.telnorel.ns.view.match.list.MatchViewHolder
import net.telnorel.ns.view.statistic.StatAdapter

open class SingleHeaderFooterAdapter(
    private var headerView: View?,
    private var footerView: View?,
    private var contentAdapter: RecyclerView.Adapter<*>,
    private var showEmptyPlaceholder: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Only the HEADER and FOOTER codes are used as view types, and they must not clash with the
     * wrapped adapter's types, or onCreateViewHolder returns the header or footer view for them.
     */
    enum class Slot(val code: Int) {
        HEADER(9999912), FOOTER(8878723), CONTENT(120312), CONTENT_PLUS(1234525)
    }

    /**
     * Cached count of content rows, updated only by setItems; getItemCount and slotAt read it, so
     * changes made to the wrapped adapter by other routes are not reflected.
     */
    private var contentCount: Int = 0

    private fun bindItem(
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The casts make each bind call accept the generic holder; adapters not listed here are
        // not bound at all.
        when (adapter) {
            is ArticleAdapter -> adapter.onBindViewHolder(holder, position)
            is TopicListAdapter -> adapter.onBindViewHolder(holder as TopicViewHolder, position)
            is MatchListAdapter -> adapter.onBindViewHolder(holder as MatchViewHolder, position)
            is StatAdapter -> adapter.onBindViewHolder(holder, position)
            is MatListAdapter -> adapter.onBindViewHolder(holder, position)
            is RankStatAdapter -> adapter.onBindViewHolder(holder as RankStatViewHolder, position)
            is ForumArticleAdapter -> adapter.onBindViewHolder(holder as ArticleViewHolder, position)
            else -> {
            }
        }
    }

    private fun dispatchItems(adapter: RecyclerView.Adapter<*>, list: List<*>) {
        // StatAdapter receives the whole list wrapped as a single element, and setItems counts its
        // rows from list.size rather than from its itemCount.
        when (adapter) {
            is ArticleAdapter -> adapter.setArticles(list as List<ArticleEntry>)
            is TopicListAdapter -> adapter.submitList(list as ArrayList<TopicEntry>)
            is MatchListAdapter -> adapter.matches = list as ArrayList<MatchEntry>
            is StatAdapter -> adapter.setItems(listOf(list))
            is MatListAdapter -> adapter.setMatches(list as List<MatchEntry>)
            is RankStatAdapter -> adapter.setRankStats(list as List<RankStatData>)
            is ForumArticleAdapter -> adapter.articles = list as ArrayList<ForumArticleContent>
            else -> {
            }
        }
    }

    private fun hasFooter() = footerView != null
    private fun hasHeader() = headerView != null

    override fun getItemViewType(position: Int): Int = when (slotAt(position)) {
        Slot.HEADER -> Slot.HEADER.code
        Slot.FOOTER -> Slot.FOOTER.code
        Slot.CONTENT -> {
            contentAdapter.getItemViewType(position)
        }
        // With a header, flat position p maps to content position p - 1.
        Slot.CONTENT_PLUS -> {
            contentAdapter.getItemViewType(position - 1)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (slotAt(position)) {
            Slot.HEADER -> {
            }
            Slot.FOOTER -> {
            }
            Slot.CONTENT -> {
                bindItem(contentAdapter, holder, position)
            }
            Slot.CONTENT_PLUS -> {
                bindItem(contentAdapter, holder, position - 1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when {
            headerView != null && viewType == Slot.HEADER.code -> {
                SimpleViewHolder(headerView!!)
            }
            footerView != null && viewType == Slot.FOOTER.code -> {
                SimpleViewHolder(footerView!!)
            }
            else -> {
                contentAdapter.onCreateViewHolder(parent, viewType)
            }
        }


    override fun getItemCount() = when {
        // With no content and showEmptyPlaceholder set, one row is shown. slotAt(0) reports HEADER
        // when a header exists and FOOTER otherwise, because 0 equals contentCount.
        contentCount == 0 && showEmptyPlaceholder -> 1
        contentCount == 0 -> 0
        else -> {
            var itemCount = contentCount
            if (hasHeader()) {
                itemCount += 1
            }
            if (hasFooter()) {
                itemCount += 1
            }
            itemCount
        }
    }

    /**
     * Example with 3 content rows and a header: 0 is HEADER, 1 to 3 are CONTENT_PLUS and 4 is
     * FOOTER. Without a header, 0 to 2 are CONTENT and 3 is FOOTER.
     */
    private fun slotAt(position: Int): Slot {
        return if (!hasHeader()) {
            if (position != contentCount) {
                return Slot.CONTENT
            } else {
                Slot.FOOTER;
            }
        } else {
            if (position == 0) {
                Slot.HEADER
            } else {
                if (position == contentCount + 1) {
                    Slot.FOOTER;
                } else {
                    Slot.CONTENT_PLUS
                }
            }
        }
    }

    /**
     * A null list is ignored. Otherwise the list reaches the wrapped adapter first, so its
     * itemCount already reflects the new data when it is cached, and then every row is redrawn.
     */
    fun setItems(list: List<*>?) {
        if (list != null) {
            dispatchItems(contentAdapter, list)
            contentCount = if (contentAdapter is StatAdapter) {
                list.size
            } else {
                contentAdapter.itemCount
            }
            notifyDataSetChanged()
        }
    }
}
