/*
 * Tells DiffUtil how to compare play-by-play messages, using whole-object equality for both the
 * identity check and the content check.
 */
package net.telnorel.ns.view.match.detail

import androidx.recyclerview.widget.DiffUtil

import net.telnorel.ns.entity.PlayByPlayMessage

object PlayByPlayDiffCallback: DiffUtil.ItemCallback<PlayByPlayMessage>(){
    /**
     * An edited message counts as removed and inserted, not changed.
     */
    override fun areItemsTheSame(oldItem: PlayByPlayMessage, newItem: PlayByPlayMessage) = oldItem == newItem
    override fun areContentsTheSame(oldItem: PlayByPlayMessage, newItem: PlayByPlayMessage) = oldItem == newItem
}
