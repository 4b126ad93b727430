/*
 * Reports ViewPager page visibility to TrackingUtil by page name. On selection it stops the
 * previous page, updates currentPage and then starts the new page. reportPageLeft and
 * reportPageEntered let the host stop or start the current page directly. Any index missing from
 * pageNames throws IllegalStateException.
 */
package net.telnorel.api

import androidx.viewpager.widget.ViewPager

class PageTrackingListener(
        private val pageNames: Map<Int, String>,
        private var currentPage: Int = 0) : ViewPager.OnPageChangeListener {

    fun reportPageLeft() {
        pageNames[currentPage]?.also(TrackingUtil::trackFragmentStop) ?: error("")
    }

    fun reportPageEntered() {
        pageNames[currentPage]?.also(TrackingUtil::trackFragmentStart) ?: error("")
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        pageNames[currentPage]?.also(TrackingUtil::trackFragmentStop) ?: error("")
        currentPage = position
        pageNames[position]?.also(TrackingUtil::trackFragmentStart) ?: error("")
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
