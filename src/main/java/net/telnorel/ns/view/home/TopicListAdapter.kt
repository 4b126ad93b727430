/*
 * Shows topic entries in a RecyclerView using one row layout. Each TopicViewHolder is created with
 * the adapter's listener, which may be null, and onBindViewHolder passes the entry at that
 * position to bind. submitList swaps in a new list and redraws all rows.
 */
package net.telnorel.ns.view.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.TopicEntry

class TopicListAdapter(private var listener: TopicClickListener?) :
    RecyclerView.Adapter<TopicViewHolder>() {

    private val topics = mutableListOf<TopicEntry>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_topic_item, parent, false)
        // The listener is handed over when the holder is created, not on each bind.
        return TopicViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val data = topics[position]
        holder.bind(data)
    }


    override fun getItemCount(): Int = topics.size

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * show only after another submitList call.
     */
    fun submitList(list: List<TopicEntry>) {
        topics.clear()
        topics.addAll(list)
        notifyDataSetChanged()
    }
}
