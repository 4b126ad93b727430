/*
 * Feeds a ViewPager with one merged list of express ads, banner entries and native ads, built by
 * rebuildItems. Each setter replaces one source, rebuilds the merged list and notifies the pager.
 * instantiateItem then builds a page for each item type and routes clicks to the optional
 * listener. When an express ad fails to render or is disliked, it is dropped from its source and
 * the list is rebuilt the same way.
 */
package net.telnorel.ns.view.home

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import net.telnorel.def.ns.R
import net.telnorel.api.ImageSize
import net.telnorel.api.DebugLogger
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.api.getImageSizeParam
import net.telnorel.api.GlideOptionBig
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement

class BannerPagerAdapter(private val listener: BannerClickListener?): PagerAdapter() {

    private var banners: List<BannerEntry>? = null
    private var ads: List<NativeAdvertisement>? = null
    /**
     * Owned by this adapter: setExpressAds clears and refills it, and a failed or disliked ad is
     * removed from it.
     */
    private val expressAds: ArrayList<TTNativeExpressAd> = ArrayList()
    /**
     * The merged page list that getCount and instantiateItem index. It is rebuilt from scratch on
     * every source change, so changes made to it from outside are lost at the next rebuild.
     */
    val items: MutableList<Any> = ArrayList()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        // Items of any other type throw, so rebuildItems must add only these three types.
        return when(val item = items[position]) {
            is BannerEntry -> {
                // Banner entries and native ads share one layout; only the image URL field, the
                // title text and the click callback differ.
                val view = LayoutInflater.from(context).inflate(R.layout.view_home_banner, container, false)
                com.bumptech.glide.Glide.with(container)
                    .load(item.imageURL + getImageSizeParam(ImageSize.BANNER))
                    .apply(GlideOptionBig)
                    .into(view.findViewById<ImageView>(net.telnorel.ns.R.id.iv_image))
                view.setOnClickListener { listener?.onBannerClick(item) }
                view.findViewById<TextView>(net.telnorel.ns.R.id.tv_title).text = item.title
                container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                return view
            }
            is NativeAdvertisement -> {
                val view = LayoutInflater.from(context).inflate(R.layout.view_home_banner, container, false)
                com.bumptech.glide.Glide.with(container)
                    .load(item.image + getImageSizeParam(ImageSize.BANNER))
                    .apply(GlideOptionBig)
                    .into(view.findViewById<ImageView>(net.telnorel.ns.R.id.iv_image))
                view.setOnClickListener { listener?.onAdClick(item) }
                view.findViewById<TextView>(net.telnorel.ns.R.id.tv_title).text = item.description
                container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                return view
            }
            is TTNativeExpressAd -> {
                item.setExpressInteractionListener(object: TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                    }
                    override fun onAdShow(view: View?, type: Int) {
                    }
                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                        DebugLogger.log("TTAD", "msg: $msg, code: $code")
                        expressAds.remove(item)
                        rebuildItems()
                        notifyDataSetChanged()
                    }
                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    }
                })
                // The cast requires the container's context to be an Activity; any other context
                // throws ClassCastException here.
                item.setDislikeCallback(context as Activity, object : TTAdDislike.DislikeInteractionCallback {
                    override fun onSelected(position: Int, value: String) {
                        // Choosing any dislike reason removes the ad, the same way a render
                        // failure does.
                        expressAds.remove(item)
                        rebuildItems()
                        notifyDataSetChanged()
                    }

                    override fun onCancel() {}
                    override fun onRefuse() {}
                })

                val frameLayout = FrameLayout(context)
                // A View can have only one parent, so the ad view is detached from any earlier
                // page before it joins the new frame; otherwise addView would throw
                // IllegalStateException.
                if (item.expressAdView.parent != null) {
                    (item.expressAdView.parent as ViewGroup).removeAllViews()
                }
                frameLayout.addView(item.expressAdView)
                container.addView(frameLayout)
                return frameLayout
            }
            else -> throw IllegalArgumentException("undefined data, position = $position")
        }
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
         return view == any
    }

    /**
     * Express ads always come first, then banners. Example: one express ad and three banners give
     * [E, B0, B1, B2]. A native ad with position 2 then replaces B1, and one with position 4 is
     * skipped because only indices 0 to 3 exist.
     */
    private fun rebuildItems() {
        items.clear()
        items.addAll(expressAds)
        banners?.let { items.addAll(it) }
        // Native ads replace the entry at their configured position
        ads?.let {
            it.forEach { ad ->
                if (items.size - 1 >= ad.position) {
                    items[ad.position] = ad
                }
            }
        }
    }

    fun setBanners(newList: List<BannerEntry>) {
        banners = newList
        rebuildItems()
        notifyDataSetChanged()
    }

    fun setAds(newList: List<NativeAdvertisement>) {
        ads = newList
        rebuildItems()
        notifyDataSetChanged()
    }

    fun setExpressAds(newList: List<TTNativeExpressAd>) {
        expressAds.clear()
        expressAds.addAll(newList)
        // Render is requested for every ad in the new list before the items are rebuilt.
        expressAds.forEach {
            it.render()
        }
        rebuildItems()
        notifyDataSetChanged()
    }

}
