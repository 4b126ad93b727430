/*
 * Plugs `NotificationAdapter` into `HeaderFooterAdapter` as `wrappedAdapter`, so
 * `NotificationActivity` can append its footer after the notifications.
 */
package net.telnorel.ns.view.settings

import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.view.section.HeaderFooterAdapter

class NotificationLoadMoreAdapter(private val adapter: NotificationAdapter) : HeaderFooterAdapter<NotificationAdapter.NotificationViewHolder>() {
    override val wrappedAdapter: RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> = adapter
}
