/*
 * Wraps another RecyclerView adapter and shows a block of header views before its items and a
 * block of footer views after them, all in one flat position space. The item count is the sum of
 * the three parts. getItemViewType and onBindViewHolder subtract headers.size from a position
 * before handing it to the wrapped adapter. Negative view types make onCreateViewHolder build
 * LinearLayout holders that host the added views. Adding or clearing views sets the matching dirty
 * flag and calls notifyDataSetChanged, so the holders are refilled on the next bind. The layout
 * manager captured on attach decides whether header and footer rows stretch across grid spans.
 */
package net.telnorel.ns.view.section

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * T is the holder type of wrappedAdapter. Rows outside the header and footer ranges are cast to it
 * when bound, so the wrapped adapter must create every holder for its own non-negative view types.
 */
abstract class HeaderFooterAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()
    /**
     * Set whenever the header list changes. It makes onBindViewHolder refill a header holder even
     * when the holder's id still matches the header count.
     */
    private var headersDirty: Boolean = false
    private var footersDirty: Boolean = false
    /**
     * Stays null until the adapter is attached; while it is null, no holder gets full-span params.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Both types are negative so they cannot clash with the wrapped adapter's types, which
     * onCreateViewHolder expects to be zero or greater.
     */
    private val headerViewType = -1
    private val footerViewType = -2

    abstract val wrappedAdapter: RecyclerView.Adapter<T>

    val headerCount: Int get() = headers.size

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * A view can have only one parent, so each header is first detached from wherever it
         * currently sits and then re-added in list order.
         */
        fun fillHeaders(holder: HeaderHolder) {
            (holder.itemView as ViewGroup).removeAllViews()
            for (view in headers) {
                if (null != view.parent) {
                    (view.parent as ViewGroup).removeView(view)
                }
                (holder.itemView as ViewGroup).addView(view)
            }
        }
    }

    inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Works like the header refill, but each footer is re-added with its own layout params.
         */
        fun fillFooters(holder: FooterHolder) {
            (itemView as ViewGroup).removeAllViews()
            for (view in footers) {
                if (null != view.parent) {
                    (view.parent as ViewGroup).removeView(view)
                }
                (itemView as ViewGroup).addView(view, view.layoutParams)
            }
        }
    }

    private fun isHeaderViewType(viewType: Int): Boolean {
        return viewType == headerViewType
    }

    private fun hasFooters(): Boolean {
        return !footers.isEmpty()
    }

    private fun hasHeaders(): Boolean {
        return !headers.isEmpty()
    }

    /**
     * A view that is already in the list is rejected with IllegalArgumentException rather than
     * being added a second time.
     */
    fun addFooter(view: View) {
        if (footers.contains(view)) {
            throw IllegalArgumentException("View already exists")
        } else {
            footers.add(view)
            footersDirty = true
            notifyDataSetChanged()
        }
    }

    fun addHeader(view: View) {
        headers.add(view)
        headersDirty = true
        notifyDataSetChanged()
    }

    private fun headerViewType(position: Int): Int {
        return headerViewType
    }

    private fun footerViewType(position: Int): Int {
        return footerViewType
    }


    fun clearFooters() {
        footers.clear()
        footersDirty = true
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return wrappedAdapter.itemCount + headers.size + footers.size
    }

    /**
     * Example with 2 headers, 5 wrapped items and 1 footer: positions 0–1 are headers, positions
     * 2–6 map to wrapped positions 0–4, and position 7 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            hasHeaders() && isHeaderPosition(position) -> headerViewType(position)
            hasFooters() && isFooterPosition(position) -> footerViewType(position)
            else -> wrappedAdapter.getItemViewType(position - headers.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // While either list is non-empty, any negative type is taken as header or footer. A type
        // of -1 builds a header holder, and every other negative value falls through to the footer
        // branch.
        if ((hasHeaders() or hasFooters()) && viewType < 0) {
            val viewHolder: RecyclerView.ViewHolder
            val parentView: LinearLayout
            if (isHeaderViewType(viewType)) {
                parentView = LinearLayout(parent.context)
                parentView.orientation = LinearLayout.VERTICAL

                for (view in headers) {
                    if (null != view.parent) {
                        (view.parent as ViewGroup).removeView(view)
                    }
                    parentView.addView(view)
                }

                parentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                // The id records how many headers this holder was built with. onBindViewHolder
                // compares it with the current count to detect additions.
                parentView.id = headers.size

                viewHolder = HeaderHolder(parentView)
            } else {
                parentView = LinearLayout(parent.context)
                parentView.orientation = LinearLayout.VERTICAL

                for (view in footers) {
                    if (null != view.parent) {
                        (view.parent as ViewGroup).removeView(view)
                    }
                    // A footer that asks for MATCH_PARENT height is pinned to the RecyclerView's
                    // height at creation time, so it fills the visible area.
                    if (MATCH_PARENT == view.layoutParams?.height) {
                        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height)
                    }
                    parentView.addView(view)
                }

                parentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                parentView.id = footers.size

                viewHolder = FooterHolder(parentView)
            }

            // In staggered grids, full-span params make the header or footer block stretch across
            // every column.
            if (layoutManager is StaggeredGridLayoutManager) {
                val layoutParams = parentView.layoutParams?.let {
                    StaggeredGridLayoutManager.LayoutParams(it.width, it.height)
                } ?: StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                layoutParams.isFullSpan = true
                parentView.layoutParams = layoutParams
            }
            return viewHolder
        } else {
            //Create normal data holder
            return wrappedAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The layout manager is read only here. Replacing it later leaves this field and the span
        // lookup unchanged.
        layoutManager = recyclerView.layoutManager
        setupSpanSizeLookup(layoutManager)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            isHeaderPosition(position) -> {
                // The holder is refilled when the header count has changed since creation or the
                // dirty flag is set. For example, a holder built with 2 headers has id 2 and is
                // refilled once a third header is added.
                if ((holder.itemView.id != headers.size) or headersDirty) {
                    (holder as HeaderFooterAdapter<T>.HeaderHolder).fillHeaders(holder)
                }
            }
            isFooterPosition(position) -> {
                if ((holder.itemView.id != footers.size) or footersDirty) {
                    (holder as HeaderFooterAdapter<T>.FooterHolder).fillFooters(holder)
                }
            }
            else -> {
                // Shifts the position back into the wrapped adapter's own range.
                wrappedAdapter.onBindViewHolder(holder as T, position - headers.size)
            }
        }
    }

    private fun setupSpanSizeLookup(manager: RecyclerView.LayoutManager?) {
        when (manager) {
            is GridLayoutManager -> manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val headerSpan = 0 == position && hasHeaders()

                    if ((position == itemCount - 1 && hasFooters()) || headerSpan) {
                        return manager.spanCount
                    } else {
                        return 1
                    }
                }
            }
        }
    }

    /**
     * True for the first headers.size positions. With no headers, headers.size - 1 is -1, so no
     * position qualifies.
     */
    fun isHeaderPosition(position: Int): Boolean {
        return headers.size - 1 >= position
    }

    /**
     * True for positions past the last wrapped item. For example, with 2 headers and 5 items it is
     * true for positions greater than 6.
     */
    fun isFooterPosition(position: Int): Boolean {
        return position > headers.size + wrappedAdapter.itemCount - 1
    }
}
