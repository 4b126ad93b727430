/*
 * Fills one chat row from a ChatMessage: a circle-cropped avatar loaded with Glide, a 24-hour send
 * time, and a styled text block. bind stores the message in messageObj before drawing anything.
 * The adapter's long-press handler reads messageObj there, so bind must run before any press.
 */
package net.telnorel.ns.view.match.detail

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.view_chatroom_msg.view.*
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.Role
import net.telnorel.api.GlideOptionUser

class ChatMessageViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
  lateinit var messageObj: ChatMessage
    private set
  private val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())

  fun bind(data: ChatMessage) {
    messageObj = data
    Glide.with(view).load(data.avatarURL).apply {
      apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
      apply(GlideOptionUser)
    }.into(view.iv_avatar)

    // The time is read as epoch milliseconds and shown as HH:mm in the device's default locale and
    // time zone.
    view.tv_time.text = timeFormatter.format(Date(data.time))

    val nickname = data.nickname
    var colorRId = when (data.senderRole) {
      Role.SYSTEM, Role.ADMIN ->
        R.color.live_msg_system_role
      Role.USER -> R.color.live_msg_time
    }
    // Builds "nickname  #guid: " followed by the message on a new line. With nickname "Ann" and
    // guid "42", "#42" spans its three characters in gray and "Ann" spans 0 to 3 in bold, coloured
    // by role.
    val builder = SpannableStringBuilder(nickname + "  ")
    data.guid?.let { guid ->
      val str = "#$guid"
      val keyWord = SpannableString(str)
      keyWord.setSpan(ForegroundColorSpan(view.context.getColor(R.color.match_text_gray)),
          0, guid.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      builder.append(keyWord)
    }
    builder.append(": \n${data.message}")
    builder.setSpan(ForegroundColorSpan(view.context.getColor(colorRId)), 0,
        nickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    builder.setSpan(StyleSpan(Typeface.BOLD), 0, nickname.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    view.tv_content.setText(builder, TextView.BufferType.SPANNABLE)

  }
}
