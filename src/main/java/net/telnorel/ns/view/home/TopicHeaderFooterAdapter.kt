/*
 * Binds HeaderFooterAdapter to TopicViewHolder, with the given adapter as wrappedAdapter.
 */
package net.telnorel.ns.view.home

import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.view.section.HeaderFooterAdapter

internal class TopicHeaderFooterAdapter(
    override val wrappedAdapter: RecyclerView.Adapter<TopicViewHolder>
) : HeaderFooterAdapter<TopicViewHolder>()
