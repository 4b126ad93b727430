/*
 * Describes to DiffUtil when two chat messages are the same item by comparing messageID. Both
 * checks compare only messageID, so a message that keeps its ID counts as unchanged and is not
 * rebound.
 */
package net.telnorel.ns.view.match.detail

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.ChatMessage

object ChatMessageDiffCallback : DiffUtil.ItemCallback<ChatMessage>() {
    override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage) = oldItem.messageID == newItem.messageID
    override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage) = oldItem.messageID == newItem.messageID
}
