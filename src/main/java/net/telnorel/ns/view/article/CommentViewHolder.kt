/*
 * Fills one comment or reply row from CommentData and sends taps to an optional CommentListener.
 * Each bind sets every view it touches and assigns its click listeners again, so a recycled row
 * shows and reports the new comment. The isComment flag, fixed together with the layout, decides
 * whether the reply count and reply taps are handled. With a null listener, taps do nothing.
 */
package net.telnorel.ns.view.article

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.CommentData
import net.telnorel.api.GlideOptionUser

class CommentViewHolder(private val view: View,private val listener: CommentListener?, private val isComment: Boolean):RecyclerView.ViewHolder(view) {


    fun bind(data:CommentData) {

        view.findViewById<TextView>(R.id.tv_userName).text = data.userName
        view.findViewById<TextView>(R.id.tv_commentContent).text = data.content
        view.findViewById<TextView>(R.id.tv_commentDate).text  = data.getDisplayDate(view.context)
        // A zero count shows as empty text, so 0 likes leaves the label blank and 12 likes shows
        // "12".
        view.findViewById<TextView>(R.id.tv_numCLike).text  = if (data.numLikes == 0) "" else data.numLikes.toString()
        if (isComment) {
            view.findViewById<TextView>(R.id.tv_numCReply).text = if (data.numReply == 0) "" else data.numReply.toString()
        }


        Glide.with(view)
                .load(data.userIconURL)
                .apply(RequestOptions.circleCropTransform())
                .apply(GlideOptionUser)
                .into(view.findViewById<ImageView>(R.id.iv_avatar))


        // Both branches set the icon, so a recycled row never keeps the previous comment's liked
        // state.
        if (data.iLike) {
            view.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like_active)

        } else {

            view.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like)
        }
        view.findViewById<ImageView>(R.id.iv_like).setOnClickListener {
            listener?.onLikeClick(data.commentID)
        }


        // Reply taps are only wired for comments; in reply mode this bind sets no listener on the
        // row or on iv_reply.
        if (isComment) {
            view.setOnClickListener {
                listener?.onReplyClick(data)
            }
            view.findViewById<ImageView>(R.id.iv_reply).setOnClickListener {
                listener?.onReplyClick(data)
            }
        }
        view.findViewById<LinearLayout>(R.id.llReportAction).setOnClickListener {
            listener?.onReportClick(data)
        }
    }
}
