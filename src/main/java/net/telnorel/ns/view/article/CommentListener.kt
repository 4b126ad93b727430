/*
 * Callbacks CommentViewHolder fires for like, report and reply taps on a comment.
 */
package net.telnorel.ns.view.article

import net.telnorel.ns.entity.CommentData

interface CommentListener {
    fun onLikeClick(commentID: String)

    fun onReportClick(commentData: CommentData)

    fun onReplyClick(commentData: CommentData)
}
