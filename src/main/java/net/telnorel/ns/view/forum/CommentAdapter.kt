/*
 * Lists article comments, inflating view_forum_comment for each row and handing every holder the
 * same action listener.
 */
package net.telnorel.ns.view.forum

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.def.ns.R

class CommentAdapter(
        private val listener: ForumArticleActionListener?
) : RecyclerView.Adapter<CommentViewHolder>() {
    /**
     * A null list counts as zero rows, and binding does nothing while it is null.
     */
    var comments: ArrayList<ArticleCommentContent>? = null
    /**
     * Read only when a holder is created, so changing it later reaches new holders but not ones
     * already made.
     */
    var expanded: Boolean = true

    override fun getItemCount(): Int {
        return comments?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_forum_comment, parent, false)
        return CommentViewHolder(view, listener, expanded)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        comments?.let { holder.bind(it[position]) }
    }
}
