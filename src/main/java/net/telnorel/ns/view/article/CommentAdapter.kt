/*
 * Binds CommentData into CommentViewHolders. The isComment flag chooses the comment or reply
 * layout for the whole adapter, and the same flag and nullable listener go to every holder, so
 * each holder knows whether reply views are handled.
 */
package net.telnorel.ns.view.article

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.CommentData

class CommentAdapter(private val listener: CommentListener?, private val isComment: Boolean): ListAdapter<CommentData, CommentViewHolder>(CommentDiffCallback) {


    override fun onBindViewHolder(holder: CommentViewHolder, pos: Int) {
        holder.bind(getItem(pos))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        val view = if (isComment) {
            inflater.inflate(R.layout.view_comment, parent, false)
        } else {
            inflater.inflate(R.layout.view_reply, parent, false)
        }
        return CommentViewHolder(view,listener,isComment)

    }
}
