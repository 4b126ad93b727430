/*
 * Backs a RecyclerView feed that mixes articles, native ads and express ads in one flat list. Each
 * setter replaces one source, then buildItems rebuilds items from scratch and the whole list is
 * redrawn, so the setters may be called in any order. getItemViewType picks a layout per entry,
 * onCreateViewHolder builds the matching holder and onBindViewHolder fills it. Dismissing an
 * express ad removes it and rebuilds the same way.
 */
package net.telnorel.ns.view.article

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import net.telnorel.def.ns.R
import net.telnorel.api.ArticleActionListener
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement

class ArticleAdapter(private val listener: ArticleActionListener, private val wideMode: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setAds runs; null and empty both lead to the evenly spaced express-ad layout in
     * buildItems.
     */
    private var ads: List<NativeAdvertisement>? = null
    /**
     * These public lists reach items only through buildItems, so editing them directly changes
     * nothing on screen until a setter runs.
     */
    val articles = ArrayList<ArticleEntry>()
    val expressAds = ArrayList<TTNativeExpressAd>()
    /**
     * Flat display list of ArticleEntry, NativeAdvertisement and TTNativeExpressAd objects; every
     * adapter position indexes into it.
     */
    private val items = mutableListOf<Any>()

    // Articles first, native ads at their own positions, then express ads
    // every third slot (skipping slots taken by a native ad).
    private fun buildItems() {
        items.clear()
        items.addAll(articles)
        ads?.let {
            // Native ads are inserted in list order, so each insert shifts later entries. An ad
            // whose position is past the current end is dropped, e.g. position 9 with 5 items.
            it.forEach { ad ->
                if (items.size >= ad.position)
                    items.add(ad.position, ad)
            }
        }
        val thisAds = ads
        // With no native ads, express ads go to indexes 2, 5, 8 and so on, appended once the index
        // passes the end. E.g. 4 articles and 2 express ads: first at 2 (size 5), second at 5,
        // which is the end.
        if (thisAds == null || thisAds.isEmpty()) {
            var start = 1
            expressAds.forEach {
                val pos = 3 * start - 1
                if (pos > items.size) items.add(it)
                else items.add(pos, it)
                start++
            }
        } else {
            var start = 2
            expressAds.forEach { ad ->
                while (true) {
                    // A slot is skipped while some native ad's position is one more than it, e.g.
                    // a native ad at position 3 moves the first express ad from 2 to 5.
                    val findAd = thisAds.firstOrNull { it.position - 1 == start }
                    if (findAd == null) {
                        // A slot past the end drops this express ad and leaves start unchanged, so
                        // every later express ad is dropped too.
                        if (items.size >= start) {
                            items.add(start, ad)
                            start += 3
                        }
                        break
                    } else {
                        start += 3
                    }
                }
            }
        }
    }

    override fun getItemCount() = items.count()

    override fun getItemViewType(position: Int): Int {
        return when (val data = items[position]) {
            is ArticleEntry -> {
                when {
                    data.containsAudio() -> when {
                        // Wide layouts apply only in wideMode at positions 3, 7, 11 and so on,
                        // counted in items, so ads placed earlier shift which article gets them.
                        wideMode && isFourthPosition(position) -> AUDIO_WIDE_ARTICLE
                        else -> AUDIO_NORMAL_ARTICLE
                    }
                    else -> when {
                        wideMode && isFourthPosition(position) -> WIDE_ARTICLE
                        else -> NORMAL_ARTICLE
                    }
                }
            }
            is NativeAdvertisement -> ADVERTISEMENT
            is TTNativeExpressAd -> AVERTISEMENT_EXPRESS
            else -> throw IllegalStateException("undefined item view type : $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            NORMAL_ARTICLE -> (holder as ArticleCardViewHolder).bind(items[position] as ArticleEntry, getItemViewType(position))
            WIDE_ARTICLE -> (holder as ArticleCardViewHolder).bind(items[position] as ArticleEntry, getItemViewType(position))
            ADVERTISEMENT -> (holder as ArticleAdViewHolder).bind(items[position] as NativeAdvertisement)
            AUDIO_NORMAL_ARTICLE -> (holder as ArticleViewHolder).bind(items[position] as ArticleEntry)
            AUDIO_WIDE_ARTICLE -> (holder as AudioWideArticleViewHolder).bind(items[position] as ArticleEntry)
            AVERTISEMENT_EXPRESS -> (holder as ExpressAdViewHolder).run {
                val ad = items[position] as TTNativeExpressAd
                bindAd(ad)
                // The holder's context must be an Activity or this cast fails. The callback is set
                // again on each bind; choosing a dislike reason removes this ad and rebuilds the
                // list.
                ad.setDislikeCallback(holder.itemView.context as Activity, object : TTAdDislike.DislikeInteractionCallback {
                    override fun onSelected(position: Int, value: String) {
                        expressAds.remove(ad)
                        buildItems()
                        notifyDataSetChanged()
                    }

                    override fun onCancel() = Unit

                    override fun onRefuse() = Unit
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            NORMAL_ARTICLE -> ArticleCardViewHolder(inflater.inflate(R.layout.view_article_card_normal, parent, false), listener)
            WIDE_ARTICLE -> ArticleCardViewHolder(inflater.inflate(R.layout.view_article_card_wide, parent, false), listener)
            ADVERTISEMENT -> ArticleAdViewHolder(inflater.inflate(R.layout.view_advertise, parent, false), listener)
            AUDIO_NORMAL_ARTICLE -> ArticleViewHolder(inflater.inflate(R.layout.view_article_audio_card, parent, false), listener)
            AUDIO_WIDE_ARTICLE -> AudioWideArticleViewHolder(inflater.inflate(R.layout.view_audio_article_card_wide, parent, false), listener)
            // Express ads get a bare FrameLayout that bindAd fills with the ad's own view.
            AVERTISEMENT_EXPRESS -> ExpressAdViewHolder(FrameLayout(inflater.context))
            else -> throw RuntimeException("undefined view type : $viewType")
        }
    }

    private fun isFourthPosition(position: Int) = (position % 4) == 3

    fun getAdAt(position: Int): NativeAdvertisement? {
        // Returns null both for an index outside items and for an entry that is not a native ad.
        return items.getOrNull(position) as? NativeAdvertisement
    }

    fun setAds(list: List<NativeAdvertisement>) {
        this.ads = list
        buildItems()
        notifyDataSetChanged()
    }

    fun setArticles(list: List<ArticleEntry>) {
        this.articles.clear()
        this.articles.addAll(list)
        buildItems()
        notifyDataSetChanged()
    }

    fun setExpressAds(list: List<TTNativeExpressAd>) {
        this.expressAds.clear()
        this.expressAds.addAll(list)
        this.expressAds.forEach {
            // Each express ad is asked to render before it enters items.
            it.render()
        }
        buildItems()
        notifyDataSetChanged()
    }

    companion object {
        const val NORMAL_ARTICLE = 1
        const val WIDE_ARTICLE = 2
        const val ADVERTISEMENT = 3
        const val AUDIO_NORMAL_ARTICLE = 4
        const val AUDIO_WIDE_ARTICLE = 5
        const val AVERTISEMENT_EXPRESS = 6
    }

}
