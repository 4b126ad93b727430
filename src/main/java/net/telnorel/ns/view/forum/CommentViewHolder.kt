/*
 * Binds one comment row: circular avatar, name, display date, body, like count and icon, plus a
 * reply section previewing at most the first two replies. When replies exist the section and its
 * previews are shown, and a total-count label with an arrow appears only when replyTotalCount
 * exceeds two; without replies the whole section is hidden. Taps on the reply section, like icon
 * and option menu go to the ForumArticleActionListener and do nothing when it is null.
 */
package net.telnorel.ns.view.forum

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.def.ns.R
import net.telnorel.api.GlideOptionUser

class CommentViewHolder(
        private val view: View,
        private val listener: ForumArticleActionListener?,
        expanded: Boolean
) : RecyclerView.ViewHolder(view) {
    fun bind(comment: ArticleCommentContent) {
        Glide.with(view)
                .load(comment.author.avatar_url)
                .apply(RequestOptions.circleCropTransform())
                .apply(GlideOptionUser)
                .into(view.findViewById<ImageView>(R.id.iv_user))
        view.findViewById<TextView>(R.id.tv_name).text = comment.author.nickName
        view.findViewById<TextView>(R.id.tv_time).text = comment.getDisplayDate(true, view.context)

        if (!comment.replyList.isNullOrEmpty()) {
            view.findViewById<ConstraintLayout>(R.id.section_reply).isVisible = true
            // Reply previews show at most the first 40 characters
            val replyString = comment.replyList[0].content.first().content.take(40)
            // Each preview reads "name: text"; for nickname "Ann" and reply "hello" the string is
            // "Ann: hello", the gray span covers indices 0 to 4 ("Ann:") and the toolbar-text span
            // runs from index 4 to the end (" hello").
            val firstReply = SpannableString("${comment.replyList[0].author.nickName}: $replyString")
            firstReply.setSpan(ForegroundColorSpan(view.resources.getColor(R.color.match_text_gray)), 0, comment.replyList[0].author.nickName.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            firstReply.setSpan(ForegroundColorSpan(view.resources.getColor(R.color.pop_toolbar_text)), comment.replyList[0].author.nickName.length + 1, firstReply.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A list of two or more fills both preview lines; replies beyond the second never get
            // a line of their own.
            if (comment.replyList.size != 1) {
                val secondReply = SpannableString("${comment.replyList[1].author.nickName}: ${comment.replyList[1].content.first().content.take(40)}")
                secondReply.setSpan(ForegroundColorSpan(view.resources.getColor(R.color.match_text_gray)), 0, comment.replyList[1].author.nickName.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                secondReply.setSpan(ForegroundColorSpan(view.resources.getColor(R.color.pop_toolbar_text)), comment.replyList[1].author.nickName.length + 1, secondReply.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.findViewById<TextView>(R.id.tv_first_reply).text = firstReply
                view.findViewById<TextView>(R.id.tv_second_reply).text = secondReply
                view.findViewById<TextView>(R.id.tv_first_reply).isVisible = true
                view.findViewById<TextView>(R.id.tv_second_reply).isVisible = true
            } else {
                view.findViewById<TextView>(R.id.tv_first_reply).text = firstReply
                view.findViewById<TextView>(R.id.tv_first_reply).isVisible = true
                view.findViewById<TextView>(R.id.tv_second_reply).isVisible = false
            }
            // With a total of 5 the formatted count label and arrow are shown; with 2 they are
            // hidden, since both replies already appear as previews.
            comment.replyTotalCount?.let {
                if (it > 2) {
                    view.findViewById<TextView>(R.id.tv_comment_reply_count).text = view.resources.getString(R.string.forum_reply_count).format(it.toString())
                    view.findViewById<TextView>(R.id.tv_comment_reply_count).isVisible = true
                    view.findViewById<ImageView>(R.id.iv_arrow).isVisible = true
                } else {
                    view.findViewById<TextView>(R.id.tv_comment_reply_count).isVisible = false
                    view.findViewById<ImageView>(R.id.iv_arrow).isVisible = false
                }
            }
        } else {
            // Without replies the section and each reply view are hidden, so a recycled row does
            // not keep another comment's previews.
            view.findViewById<ConstraintLayout>(R.id.section_reply).isVisible = false
            view.findViewById<TextView>(R.id.tv_comment_reply_count).isVisible = false
            view.findViewById<TextView>(R.id.tv_first_reply).isVisible = false
            view.findViewById<TextView>(R.id.tv_second_reply).isVisible = false
        }
        // The body shows only the first content element of the comment.
        view.findViewById<TextView>(R.id.tv_comment).text = comment.content.first().content
        view.findViewById<TextView>(R.id.tv_likes).text = comment.likesCount.toString()
        view.findViewById<View>(R.id.view_divider).isVisible = true

        // The icon follows isLike from the data, and the like count above is shown as plain
        // digits.
        if (comment.isLike) {
            view.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like_active)
        } else {
            view.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like)
        }

        // The listeners are replaced on each bind, so taps report the comment currently bound; the
        // like icon passes the comment's replyID to onArticleClick, and the menu passes its own
        // view as anchor, the comment and false.
        view.findViewById<ConstraintLayout>(R.id.section_reply).setOnClickListener {
            listener?.onCommentClick(comment)
        }
        view.findViewById<ImageView>(R.id.iv_like).setOnClickListener {
            listener?.onArticleClick(comment.replyID)
        }
        view.findViewById<ImageView>(R.id.iv_option_menu).setOnClickListener {
            listener?.onCommentAction(view.findViewById(R.id.iv_option_menu), comment, false)
        }
    }
}
