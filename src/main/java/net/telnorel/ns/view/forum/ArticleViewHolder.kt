/*
 * Fills one forum article card from a ForumArticleContent: pin tag, optional cover image, title,
 * an author or group line, and like and comment counts. ForumArticleAdapter creates the holder
 * with a shared click listener and a showGroup flag, then calls bind for each position.
 * RecyclerView reuses holders, so the tag and cover visibility are set in both branches and a
 * recycled card does not keep the previous article's tag or picture.
 */
package net.telnorel.ns.view.forum

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.ns.entity.ForumArticleContent
import net.telnorel.def.ns.R
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.api.GlideOptionSmall

class ArticleViewHolder(
        private val view: View,
        private val listener: ForumArticleAdapter.ArticleClickListener?,
        private val showGroup: Boolean
) : RecyclerView.ViewHolder(view) {

    fun bind(article: ForumArticleContent) {
        if (article.isPintop) {
            view.findViewById<TextView>(R.id.tvTag).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tvTag).visibility = View.GONE
        }

        // Only the first cover is loaded; with no covers the image view is hidden rather than left
        // showing an earlier article's picture.
        if (article.covers.isNotEmpty()) {
            Glide.with(view)
                    .load(article.covers.first().content)
                    .apply(GlideOptionSmall)
                    .into(view.findViewById<ImageView>(R.id.iv_Cover))
            view.findViewById<ImageView>(R.id.iv_Cover).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.iv_Cover).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_title).text = article.title
        // With showGroup the line shows the article's group and does not touch text colour or
        // alpha; otherwise it names the author, highlighted at full opacity when the author's uid
        // equals TokenManager.userID and dimmed to 0.75 for everyone else.
        if (showGroup) {
            view.findViewById<TextView>(R.id.tv_author_name).text = article.group
        } else {
            if (article.author.uid == TokenManager.userID) {
                view.findViewById<TextView>(R.id.tv_author_name).text = view.resources.getString(R.string.forum_article_author_myself).format(article.author.nickName)
                view.findViewById<TextView>(R.id.tv_author_name).setTextColor(view.resources.getColor(R.color.audio_play_blue))
                view.findViewById<TextView>(R.id.tv_author_name).alpha = 1F
            } else {
                view.findViewById<TextView>(R.id.tv_author_name).text = article.author.nickName
                view.findViewById<TextView>(R.id.tv_author_name).setTextColor(view.resources.getColor(R.color.btn_highlight_text))
                view.findViewById<TextView>(R.id.tv_author_name).alpha = 0.75F
            }
        }
        view.findViewById<TextView>(R.id.tv_likes).text = article.likesCount.toString()
        view.findViewById<TextView>(R.id.tv_likes).text = view.resources.getString(R.string.numLikes).format(article.likesCount)
        view.findViewById<TextView>(R.id.tv_comments).text = view.resources.getString(R.string.numComment).format(article.commentsCount)
        // The click reports the article ID and its pin flag; with a null listener the tap does
        // nothing.
        view.setOnClickListener {
            listener?.onArticleClick(article.articleID, article.isPintop)
        }
    }
}
