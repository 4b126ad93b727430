/*
 * Fills one topic row with its title, cover image and post count, and passes taps on to the
 * listener. bind loads the cover with Glide from the image URL with a size parameter appended,
 * then formats the count with a string resource. With a null listener, taps do nothing.
 */
package net.telnorel.ns.view.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.api.ImageSize
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.def.ns.R
import net.telnorel.api.GlideOptionBig
import net.telnorel.api.getImageSizeParam

class TopicViewHolder(private var view: View, private var listener: TopicClickListener?)
    : RecyclerView.ViewHolder(view) {

    private val resources = view.resources

    fun bind(data: TopicEntry) {
        itemView.findViewById<TextView>(R.id.tv_title).apply {
            text = data.title
        }

        itemView.findViewById<ImageView>(R.id.iv_Cover).apply {
            // Clips the cover image to the view's outline, so the image keeps the shape of its
            // background.
            clipToOutline = true
        }

        Glide.with(itemView)
            .load(data.imageURL + getImageSizeParam(ImageSize.NEWS_LARGE))
            .apply { apply(GlideOptionBig) }
            .into(itemView.findViewById(R.id.iv_Cover))

        itemView.findViewById<TextView>(R.id.tv_total_posts).apply {
            // The format string takes totalCount as its only argument, and String.format uses the
            // default locale.
            text = String.format(
                resources.getString(R.string.label_topic_count_string_format),
                data.totalCount
            )
        }
        itemView.setOnClickListener {
            listener?.onTopicClick(data)
        }
    }
}
