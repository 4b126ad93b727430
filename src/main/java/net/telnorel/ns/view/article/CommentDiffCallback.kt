/*
 * Counts two comments as the same item only when ID, like count and reply count all match; they
 * are unchanged only when the whole objects are equal.
 */
package net.telnorel.ns.view.article

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.CommentData

object CommentDiffCallback:DiffUtil.ItemCallback<CommentData>() {
    override fun areContentsTheSame(oldItem: CommentData, newItem: CommentData): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: CommentData, newItem: CommentData): Boolean {
        return oldItem.commentID == newItem.commentID && oldItem.numLikes == newItem.numLikes && oldItem.numReply == newItem.numReply
    }
}
