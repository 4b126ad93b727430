/*
 * Shows a full-screen WebView that either loads a URL from the intent or becomes the target of a
 * popup window that another WebView asked to open. Callers use the companion starters: start and
 * createIntent put the URL extra, startForBanner also adds banner tracking data, and
 * startWithTransport passes the WebView's window message instead. onCreate builds and configures
 * the WebView, then loadContent picks the source, and a banner tracking observer built from the
 * intent extras is attached to the lifecycle.
 */
package net.telnorel.ns.view.article

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebView.WebViewTransport

import net.telnorel.api.TrackingUtil
import net.telnorel.api.TrackingUtil.TrackerForBannerLifecycleObserver.Companion.trackedBanner
import net.telnorel.api.appendQueryParams
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.api.getSportType
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.view.BaseActivity

class WebViewActivity : BaseActivity() {
    companion object {
        const val PARAM_WEBSITE_URL = "param_website_url"
        /**
         * Adds the banner, its list position and the activity's sport type to the intent before
         * starting it.
         */
        fun startForBanner(activity: Activity, url: String, bannerEntry: BannerEntry, position: Int) {
            activity.startActivity(
                createIntent(activity, url).trackedBanner(bannerEntry, position, getSportType(activity)))
        }

        fun start(context: Context, url: String) {
            context.startActivity(createIntent(context, url))
        }

        fun createIntent(context: Context, url: String): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(PARAM_WEBSITE_URL, url)
            return intent
        }

        /**
         * NEW_TASK lets this start from a Context that is not an activity; the Message carries the
         * WebViewTransport that the opening WebView waits on.
         */
        fun startWithTransport(context: Context, message: Message) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("param_web_view_transport", message)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun getPageName(): String {
        return pageName
    }

    private fun loadContent(webview: WebView) {
        // A popup window requested by another WebView is handed over through the transport message
        val wvt = intent.getParcelableExtra<Message>("param_web_view_transport")
        if (wvt != null) {
            (wvt.obj as WebViewTransport).webView = webview
            wvt.sendToTarget()
        } else {
            // Without a transport, the URL extra is required and a missing one throws. The user id
            // (empty when absent) and the device id are added as query parameters.
            val url = intent.getStringExtra(PARAM_WEBSITE_URL)!!
            webview.loadUrl(appendQueryParams(url, mapOf("ns_uid" to TokenManager.userID.orEmpty(),
                                                        "ns_device_id" to TokenManager.nsDeviceId)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webview = WebView(this)
        setContentView(webview)
        webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            // Returning true tells the WebView that a window will be supplied; it opens as a fresh
            // WebViewActivity that receives resultMsg.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                startWithTransport(this@WebViewActivity, resultMsg)
                return true
            }
        })
        val webSettings = webview.settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.setAppCachePath(cacheDir.absolutePath + "/webview")
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setSupportZoom(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        webSettings.setAllowFileAccess(true)
        webSettings.setNeedInitialFocus(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setGeolocationEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)

        loadContent(webview)

        // extras is asserted non-null; every starter above puts at least one extra, and the
        // tracking observer reads any banner data attached to them.
        val bundle = intent.extras!!
        lifecycle.addObserver(TrackingUtil.TrackerForBannerLifecycleObserver(bundle))


    }

    /**
     * Always empty; getPageName returns it.
     */
    private val pageName: String = ""

}
