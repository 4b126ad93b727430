/*
 * Hosts an express ad's own view inside the holder's root FrameLayout, filling it with a 16 dp
 * margin at each side.
 */
package net.telnorel.ns.view.article

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import kotlin.math.roundToInt

class ExpressAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindAd(expressAd: TTNativeExpressAd) {
        // A view can have only one parent, so it is taken from any earlier holder first; this
        // clears every child of that old parent.
        expressAd.expressAdView.parent?.let {
            (it as ViewGroup).removeAllViews()
        }
        (itemView as ViewGroup).removeAllViews()
        (itemView as ViewGroup).addView(expressAd.expressAdView,
                FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER
                ).apply {
                    // 16 dp converted to pixels, e.g. 32 px at density 2.0.
                    marginStart = itemView.context.resources.displayMetrics.density.times(16).roundToInt()
                    marginEnd = itemView.context.resources.displayMetrics.density.times(16).roundToInt()
                })
    }
}
