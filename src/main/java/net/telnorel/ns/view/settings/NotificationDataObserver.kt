/*
 * Forwards each change of `NotificationAdapter` to the `NotificationLoadMoreAdapter` that wraps
 * it, keeping the `RecyclerView` in step with the inner list. Positions are passed unshifted.
 * `NotificationActivity` only appends a footer, so item positions in both adapters line up.
 */
package net.telnorel.ns.view.settings

import androidx.recyclerview.widget.RecyclerView

class NotificationDataObserver(private val loadMoreAdapter: NotificationLoadMoreAdapter): RecyclerView.AdapterDataObserver() {
    /**
     * Triggered by the activity's `notifyDataSetChanged` calls after marking items read.
     */
    override fun onChanged() {
        loadMoreAdapter.notifyDataSetChanged()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        super.onItemRangeChanged(positionStart, itemCount)
        loadMoreAdapter.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        super.onItemRangeChanged(positionStart, itemCount, payload)
        // The payload is forwarded so partial rebinds survive the wrapper.
        loadMoreAdapter.notifyItemRangeChanged(positionStart, itemCount, payload)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        loadMoreAdapter.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount)
        // `notifyItemMoved` moves one item, from `fromPosition` to `toPosition`.
        loadMoreAdapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        loadMoreAdapter.notifyItemRangeRemoved(positionStart, itemCount)
    }
}
