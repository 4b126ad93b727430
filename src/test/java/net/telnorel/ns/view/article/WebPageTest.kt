package net.telnorel.ns.view.article

import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.TestServer
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J12: a web page opened from a home banner loads its URL for the member (another host's page without the session
 * token); its page's JS logout() leaves a guest.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    /** Swipes the home banners to the one titled [title] and taps it; returns the web page's loaded URL. */
    private fun AppDriver.openWebBanner(title: String): Pair<WebViewShareActivity, Uri> {
        val pager = until(what = "the banners") { view<ViewPager>(R.id.bannerPager) != null }.view<ViewPager>(R.id.bannerPager)!!
        fun page(): View? = pager.children.firstOrNull { it.findViewById<TextView>(R.id.tv_title)?.text == title }
        until(what = "banner $title") { page() != null || run { pager.currentItem = (pager.currentItem + 1) % (pager.adapter?.count ?: 1); false } }
        page()!!.performClick()
        val web = on<WebViewShareActivity>()
        return web to Uri.parse(shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun webPageLoadsItsUrlAndItsLogoutLeavesAGuest() {
        val d = AppDriver.start(member = "demo" to "demo1234")
        // another host's page gets no session token
        WebViewShareActivity.start(d.top, "https://partner.example/page", null, "partner")
        val partner = d.on<WebViewShareActivity>()
        assertNull(Uri.parse(shadowOf(partner.findViewById<WebView>(R.id.webview)).lastLoadedUrl).getQueryParameter("token"))
        partner.finish()
        d.on<MainActivity>()
        val title = "球迷之夜 分享有礼" // the seed's web-share banner
        val (web, url) = d.openWebBanner(title)
        assertEquals(TestServer.start().url() + "/download", url.buildUpon().clearQuery().build().toString())
        assertEquals("fan-night", url.getQueryParameter("content"))
        assertEquals("10001", url.getQueryParameter("uid"))
        assertEquals(TokenManager.token, url.getQueryParameter("token"))
        val main = d.stack[d.stack.size - 2].first.get()
        // what the page's script calls
        (shadowOf(web.findViewById<WebView>(R.id.webview)).getJavascriptInterface("contact") as ArticleJsBridge).logout()
        d.until(what = "the app started again") { d.top is MainActivity && d.top !== main }
        assertTrue(RepoCore.accountRepo.userProfile.isGuest)
        assertEquals("", d.openWebBanner(title).second.getQueryParameter("uid"))
    }
}
