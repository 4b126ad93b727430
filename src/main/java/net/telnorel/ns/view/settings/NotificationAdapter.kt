/*
 * Shows notifications in a RecyclerView. submitList replaces the backing list and redraws every
 * row, and the view holder binds each item: a circular avatar loaded through Glide, the message
 * text, a read or unread background and the time. The holder also sets a click handler that sends
 * the tap to one of three listener callbacks, chosen by notice type and by whether the item has an
 * article id.
 */
package net.telnorel.ns.view.settings

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.NoticeType
import net.telnorel.ns.entity.NotificationContent
import net.telnorel.ns.R as NsR
import net.telnorel.api.GlideOptionUser

class NotificationAdapter(private val listener: NotificationListener) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    /**
     * Public and mutable, and read directly by getItemCount and onBindViewHolder, so changes made
     * here outside submitList only appear once the adapter is notified.
     */
    val notifications = ArrayList<NotificationContent>()

    override fun getItemCount(): Int {
        return notifications.size
    }

    fun submitList(list: List<NotificationContent>) {
        notifications.clear()
        notifications.addAll(list)
        // Rebinds every row without diffing, so resubmitting the same items still redraws the
        // whole list.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(notifications[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_notification_item, parent, false)
        return NotificationViewHolder(view, listener)
    }

    /**
     * Looks up its child views with findViewById on every bind, so the layout must contain
     * iv_avatar, tv_message and tv_time.
     */
    class NotificationViewHolder(private val view: View, val listener: NotificationListener) : RecyclerView.ViewHolder(view) {

        fun bind(data: NotificationContent) {
            val requestAvatar = Glide.with(view).load(data.cover)
            requestAvatar.apply(RequestOptions.circleCropTransform())
            requestAvatar.apply(GlideOptionUser)
            requestAvatar.into(view.findViewById<ImageView>(NsR.id.iv_avatar))

            if (data.type == NoticeType.FORUM_PAGE_REPLY) {
                // Sender nickname at the start of the message is shown in bold
                val highlightedText = SpannableString(data.msg)
                // The bold run covers indices 0 until the nickname length: for the nickname "Ann",
                // characters 0 to 2 of msg are bold. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at either edge from becoming bold.
                highlightedText.setSpan(StyleSpan(Typeface.BOLD), 0, data.senderNickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.findViewById<TextView>(NsR.id.tv_message).text = highlightedText
            } else {
                view.findViewById<TextView>(NsR.id.tv_message).text = data.msg
            }

            // Both branches set a background because holders are recycled, and a row would
            // otherwise keep the read or unread look of an earlier item.
            if (data.isRead) {
                view.background = view.resources.getDrawable(R.color.bg_dark)
            } else {
                view.background = view.resources.getDrawable(R.drawable.bg_notification)
            }

            view.findViewById<TextView>(NsR.id.tv_time).text = data.getDisplayDate(false, view.context)

            view.setOnClickListener {
                val type = data.type
                // Only the first parent id is passed on, and it is null when parentIds is empty.
                val parentId = if (data.parentIds.isNotEmpty()) data.parentIds.first() else null
                val hasArticle = data.articleId.isNotEmpty()
                // These four forum types open the forum reply only when articleId is non-empty;
                // with an empty articleId they fall back to the plain notification click.
                if (type == NoticeType.FORUM_PAGE_REPLY || type == NoticeType.FORUM_PAGE
                ||  type == NoticeType.LIKE_FORUM_POST || type == NoticeType.LIKE_FORUM_REPLY) {
                    if (hasArticle) {
                        listener.onForumReplyClick(data.id, data.articleId, data.replyId, parentId = parentId)
                    } else {
                        listener.onNotificationClick(data.id)
                    }
                } else if (type == NoticeType.ARTICLE_PAGE_REPLY || type == NoticeType.LIKE_NEWS_REPLY) {
                    if (hasArticle) {
                        listener.onArticleReplyClick(data.id, data.articleId, data.replyId, parentId)
                    } else {
                        listener.onNotificationClick(data.id)
                    }
                } else {
                    // Any other notice type is reported only by its id.
                    listener.onNotificationClick(data.id)
                }
            }
        }
    }

    /**
     * The click handler calls exactly one of these methods per tap, always passing the
     * notification id first.
     */
    interface NotificationListener {
        fun onNotificationClick(id: String)

        fun onForumReplyClick(id: String, articleId: String, replyId: String, parentId: String?)

        fun onArticleReplyClick(id: String, articleId: String, replyId: String, parentId: String?)
    }
}
