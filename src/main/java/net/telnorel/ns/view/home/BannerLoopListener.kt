/*
 * Keeps the banner pager looping: each selected page is mapped to a jump target, and once
 * scrolling settles the pager moves there without animation.
 */
package net.telnorel.ns.view.home

import androidx.viewpager.widget.ViewPager

import net.telnorel.api.R
import net.telnorel.ns.view.WrapViewPager

class BannerLoopListener(
    private val pager: WrapViewPager,
    private val wrapped: InfinitePagerAdapter,
    private val fragment: DashboardFragment
) : ViewPager.OnPageChangeListener {

    private var lastPosition = -1

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            pager.findViewById<WrapViewPager>(R.id.bannerPager).setCurrentItem(lastPosition, false)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageSelected(position: Int) {
        // Position 0 maps to the banner adapter's count and the last wrapped position maps to 1.
        // For example, with 3 banners and a wrapped count of 5, selecting 0 stores 3, selecting 4
        // stores 1, and any other position is kept.
        lastPosition = when (position) {
            0 -> fragment.bannerAdapter.count
            wrapped.count - 1 -> 1
            else -> position
        }
    }
}
