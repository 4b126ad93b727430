package net.telnorel.ns.view.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.def.ns.R
import net.telnorel.api.ContentType
import net.telnorel.api.ImageSize
import net.telnorel.ns.entity.ArticleContent
import net.telnorel.api.GlideOptionBig
import net.telnorel.api.getImageSizeParam

/**
 * The view type is the content type's ordinal, and onCreateViewHolder turns it back into a text or
 * an image view.
 */
class ArticleContentAdapter:ListAdapter<ArticleContent,RecyclerView.ViewHolder>(ArticleContentDiffCallback) {

    class TextViewHolder(view:View):RecyclerView.ViewHolder(view)
    class ImageViewHolder(view:ImageView):RecyclerView.ViewHolder(view)

    override fun getItemViewType(i: Int): Int {
        return getItem(i).type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val content = getItem(i)
        when(content.type) {
            ContentType.TEXT -> {
                (holder.itemView as TextView).text = content.content
            }
            ContentType.IMAGE -> {
                Glide.with(holder.itemView)
                        .load(content.content + getImageSizeParam(ImageSize.ARTICLE_CONTENT))
                        .apply(GlideOptionBig)
                        .into(holder.itemView as ImageView)
            }
            else -> {}
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {

        // These params, with 20 px top and bottom margins, are given only to the image view. The
        // text view keeps its inflated params.
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0,20,0,20)
        // Only TEXT gets the text layout and every other type gets an ImageView.
        // onBindViewHolder casts by ContentType, so the view type must be the TEXT ordinal.
        if(i == ContentType.TEXT.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_article_content_text,parent,false)
            return TextViewHolder(view)
        } else {
            val view = ImageView(parent.context)
            view.scaleType = ImageView.ScaleType.CENTER

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = layoutParams

            return ImageViewHolder(view)

        }
    }


}
