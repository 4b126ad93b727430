/*
 * Each change event from the observed adapter is passed on to the wrapping
 * TopicHeaderFooterAdapter with the same position arguments. The wrapper's own notify calls then
 * refresh its views.
 */
package net.telnorel.ns.view.home

import androidx.recyclerview.widget.RecyclerView

// Forwards change notifications of the topic adapter to the wrapping header/footer adapter.
internal class ForwardingDataObserver(private val wrapper: TopicHeaderFooterAdapter) : RecyclerView.AdapterDataObserver() {
    /**
     * A full data reset is forwarded as a full reset of the wrapper.
     */
    override fun onChanged() {
        wrapper.notifyDataSetChanged()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        super.onItemRangeChanged(positionStart, itemCount)
        wrapper.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        wrapper.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount)
        // A move is reported as a change over the whole span between both ends, not as a move. For
        // example, from 2 to 5 with itemCount 1 gives start 2 and count 5 - 2 + 1 = 4, so
        // positions 2 to 5 redraw.
        val start = minOf(fromPosition, toPosition)
        wrapper.notifyItemRangeChanged(start, maxOf(fromPosition, toPosition) - start + itemCount)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        wrapper.notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        super.onItemRangeChanged(positionStart, itemCount, payload)
        wrapper.notifyItemRangeChanged(positionStart, itemCount, payload)
    }
}
