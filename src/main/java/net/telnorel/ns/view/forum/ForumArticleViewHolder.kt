/*
 * Fills one forum article row with the author's nickname, title, relative creation time, like and
 * comment counts and first tag. Tapping the row reports the article's ID to the listener.
 */
package net.telnorel.ns.view.forum

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.telnorel.api.NameChoiceListener
import net.telnorel.api.R
import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.api.formatRelativeTime

class ForumArticleViewHolder(itemView: View, val listener: NameChoiceListener): RecyclerView.ViewHolder(itemView) {
    fun bind(data: ForumArticleContent) {
        itemView.findViewById<TextView>(R.id.tv_name).text = data.author.nickName
        itemView.findViewById<TextView>(R.id.tv_title).text = data.title
        itemView.findViewById<TextView>(R.id.tv_time).text = data.createTime.formatRelativeTime(false, itemView.context)
        itemView.findViewById<TextView>(R.id.tv_likes).text = data.likesCount.toString()
        itemView.findViewById<TextView>(R.id.tv_comment).text = data.commentsCount.toString()
        // Only the first tag is shown, and an empty tags list makes this index throw.
        itemView.findViewById<TextView>(R.id.tv_tag).text = data.tags[0]
        itemView.setOnClickListener {
             // The article ID goes through the generic NameChoiceListener callback.
             listener.onNameChosen(data.articleID)
        }
    }
}
