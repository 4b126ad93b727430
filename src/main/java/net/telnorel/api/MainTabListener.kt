/*
 * Turns tab selection into page start and stop tracking events by mapping each tab's title to a
 * page name and remembering the last selected page. initTabPages must run before any callback or
 * tracking call. Both fields are lateinit, so reading them earlier throws.
 */
package net.telnorel.api

import android.content.Context

import com.google.android.material.tabs.TabLayout

import net.telnorel.def.ns.R

object MainTabListener : TabLayout.OnTabSelectedListener {

    private lateinit var lastPage: String

    private lateinit var homeMap: Map<String, String>

    fun initTabPages(context: Context) {
        homeMap = mapOf(context.getString(R.string.tab_home) to "main_page",
                context.getString(R.string.tab_schedule) to "game_page",
                context.getString(R.string.tab_forum) to "forum_page",
                context.getString(R.string.tab_stat) to "statistics_page",
                context.getString(R.string.tab_settings) to "member_center_page")

        lastPage = "main_page"
    }

    fun trackLeavePage() {
        TrackingUtil.trackFragmentStop(lastPage)
    }

    fun trackLastPage() {
        TrackingUtil.trackFragmentStart(lastPage)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // A null tab, or one whose text matches none of the titles, throws here. Reselecting sends
        // a stop for that page and leaves lastPage unchanged.
        val trackPage = homeMap[tab?.text] ?: throw IllegalStateException("")
        TrackingUtil.trackFragmentStop(trackPage)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val trackPage = homeMap[tab?.text] ?: throw IllegalStateException("")
        lastPage = trackPage
        TrackingUtil.trackFragmentStart(lastPage)
    }
}
