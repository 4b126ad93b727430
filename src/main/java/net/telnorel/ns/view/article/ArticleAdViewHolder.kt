/*
 * Binds a native advertisement into a list row. Glide loads its image, its description fills the
 * text view, and tapping the row hands the ad to the listener.
 */
package net.telnorel.ns.view.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.telnorel.api.ArticleActionListener
import net.telnorel.ns.R as NsR
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement

class ArticleAdViewHolder(itemView: View, private var listener: ArticleActionListener?) : RecyclerView.ViewHolder(
    itemView) {
    fun bind(data: NativeAdvertisement) {

        val glide = Glide.with(itemView)
        glide.load(data.image).into(itemView.findViewById<ImageView>(NsR.id.ivAdvertisement))
        itemView.findViewById<TextView>(NsR.id.tvDescription).text = data.description
        itemView.setOnClickListener {
            // With a null listener the tap is ignored.
            listener?.onAdClicked(data)
        }
    }
}
