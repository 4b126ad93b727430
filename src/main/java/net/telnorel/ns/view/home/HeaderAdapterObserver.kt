/*
 * Relays each change notification from a wrapped adapter to the HeaderAdapter, passing positions
 * and counts through unchanged. Moves are reported as a changed span instead of a move.
 */
package net.telnorel.ns.view.home

import androidx.recyclerview.widget.RecyclerView

class HeaderAdapterObserver(private val adapter: HeaderAdapter) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        super.onItemRangeChanged(positionStart, itemCount)
        adapter.notifyItemRangeChanged(positionStart, itemCount)
    }

    /**
     * The payload is dropped, and the change is forwarded through the two-argument overload.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        onItemRangeChanged(positionStart, itemCount)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        adapter.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        adapter.notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount)
        // Covers every position between source and target plus the moved count. For example,
        // moving 1 item from 2 to 5 marks 4 items, positions 2 to 5, as changed.
        val start = minOf(fromPosition, toPosition)
        adapter.notifyItemRangeChanged(start, maxOf(fromPosition, toPosition) - start + itemCount)
    }
}
