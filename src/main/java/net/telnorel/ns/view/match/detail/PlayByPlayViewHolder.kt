/*
 * Binds one play-by-play entry. It switches the row between a text view and an image view by
 * message type and always shows the remaining time.
 */
package net.telnorel.ns.view.match.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.api.ContentType
import net.telnorel.api.ImageSize
import net.telnorel.ns.R
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.api.getImageSizeParam

class PlayByPlayViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

  fun bind(data: PlayByPlayMessage) {
    // Any other type changes neither view, so a recycled row keeps the visibility and content of
    // its previous entry.
    when (data.messageType) {
      ContentType.TEXT -> {
        view.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.iv_content).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_content).text = data.message
      }
      ContentType.IMAGE -> {
        view.findViewById<ImageView>(R.id.iv_content).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        // For images the message is the picture address, with the large news-image size parameter
        // appended.
        Glide.with(view).load("${data.message}${getImageSizeParam(ImageSize.NEWS_LARGE)}").into(
            view.findViewById<ImageView>(R.id.iv_content))
      }
      else -> {
      }
    }
    view.findViewById<TextView>(R.id.tv_remain_time).text = data.remaining_time
  }
}
