/*
 * Lists chat messages in a RecyclerView, inflating the chat row layout and letting
 * ChatMessageViewHolder fill it. A long press on a row passes the message that row holds to the
 * given ChatMessageReporter.
 */
package net.telnorel.ns.view.match.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.ChatMessage

class ChatMessageAdapter(private val reportUtil: ChatMessageReporter) : ListAdapter<ChatMessage, ChatMessageViewHolder>(ChatMessageDiffCallback) {

  override fun onBindViewHolder(holder: ChatMessageViewHolder, position: Int) {
    holder.bind(getItem(position))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_chatroom_msg, parent, false)
    val viewHolder = ChatMessageViewHolder(view)
    // The message is read at press time, so a recycled row reports the message it currently shows.
    view.setOnLongClickListener {
      reportUtil.report(viewHolder.messageObj)
      true
    }
    return viewHolder
  }

}
