/*
 * Shows a web page in a WebView under a toolbar with a share button, and lets page scripts talk to
 * the app through a JavaScript object named contact. The intent carries the URL, title and
 * description. onCreate sets up the WebView, loads the URL with user and device ids, and observes
 * the view model's share message. A share tap asks ArticleViewModel to prepare a link. Login or
 * share results come back through onActivityResult and are passed into the page as contact
 * callbacks.
 */
package net.telnorel.ns.view.article

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide

import net.telnorel.def.ns.BuildConfig
import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.api.TrackingUtil
import net.telnorel.api.TrackingUtil.TrackerForBannerLifecycleObserver.Companion.trackedBanner
import net.telnorel.api.appendQueryParams
import net.telnorel.api.getApiHost
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.api.getSportType
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.ShareOptionDialog

class WebViewShareActivity : BaseActivity() {
    companion object {
        /**
         * Uses the banner's articleID as the URL, with an empty description when desc is null. It
         * adds banner tracking data and starts for a result with request code 0x1764.
         */
        fun startBannerForResult(activity: Activity, banner: BannerEntry, position: Int) {
            activity.startActivityForResult(
                createIntent(activity, banner.articleID, banner.desc ?: "", banner.title).trackedBanner(banner, position,
                    getSportType(activity)), 0x1764)
        }

        fun start(activity: Activity, url: String, desc: String?, title: String) {
            activity.startActivity(createIntent(activity, url, desc ?: "", title))
        }

        /**
         * shareArticle and onCreate read these extras with requireNotNull, so an intent built
         * elsewhere must carry the URL and title, and the description for sharing.
         */
        fun createIntent(context: Context, url: String, desc: String, title: String): Intent {
            val intent = Intent(context, WebViewShareActivity::class.java)
            intent.putExtra(WebViewActivity.PARAM_WEBSITE_URL, url)
            intent.putExtra("param_website_desc", desc)
            intent.putExtra("param_website_title", title)
            return intent
        }
    }

    override fun getPageName(): String {
        return pageName
    }

    /**
     * Throws IllegalArgumentException if an extra is missing; the prepared share message arrives
     * later through shareIntentLiveData, observed in onCreate.
     */
    fun shareArticle() {
        val glide = Glide.with(this)
        val url = requireNotNull(intent.getStringExtra(WebViewActivity.PARAM_WEBSITE_URL))
        val title = requireNotNull(intent.getStringExtra("param_website_title"))
        val desc = requireNotNull(intent.getStringExtra("param_website_desc"))
        viewModel.prepareShareLink(glide, url, title, desc)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results are ignored, so the page hears of neither share nor login when the user
        // cancels.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0x84 -> {
                    findViewById<WebView>(NsR.id.webview).evaluateJavascript("contact.onShareDone()", evaluateCallback)
                }
                // 0x814 is the same request code handed to ArticleJsBridge in onCreate.
                0x814 -> {
                    // Like the page's URL, the login's token goes only to the app's own website.
                    if (isOriginalOrigin(findViewById<WebView>(NsR.id.webview).url) && isOwnSite(findViewById<WebView>(NsR.id.webview).url)) {
                        findViewById<WebView>(NsR.id.webview).evaluateJavascript("contact.onLoginDone(`${TokenManager.userID}`,`${TokenManager.token}`)",
                                                                               evaluateCallback)
                    }
                }

            }
        }
    }

    /**
     * Only the share icon is handled; any other view id does nothing.
     */
    fun onButtonClicked(v: View) {
        when (v.id) {
            R.id.iv_share -> shareArticle()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_share)
        setSupportActionBar(findViewById<NsToolbar>(NsR.id.toolbar).toolbarDelegate)

        // viewModel is lateinit, so it must be set here before the observer below and before any
        // share tap.
        viewModel = ViewModelProviders.of(this).get(ArticleViewModel::class.java)
        title = requireNotNull(intent.getStringExtra("param_website_title"))

        findViewById<WebView>(NsR.id.webview).setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            // Popups open in a WebViewActivity rather than this share screen, which receives
            // resultMsg through its transport.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                WebViewActivity.startWithTransport(this@WebViewShareActivity, resultMsg)
                return true
            }
        })
        val webSettings = findViewById<WebView>(NsR.id.webview).settings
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
        // With multiple windows enabled, the WebView calls onCreateWindow above for popups.
        webSettings.setSupportMultipleWindows(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        findViewById<WebView>(NsR.id.webview).setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        // Page scripts reach ArticleJsBridge as the global contact, the same name that the
        // onActivityResult callbacks call into.
        findViewById<WebView>(NsR.id.webview).addJavascriptInterface(ArticleJsBridge(this, 0x814), "contact")

        val pageUrl = requireNotNull(intent.getStringExtra(WebViewActivity.PARAM_WEBSITE_URL))
        // The session token goes only to the app's own website, not to other hosts' pages.
        val url: String = appendQueryParams(pageUrl,
            mapOf("uid" to TokenManager.userID.orEmpty(), "token" to TokenManager.token.orEmpty(),
                  "ns_device_id" to TokenManager.nsDeviceId).filterKeys { it != "token" || isOwnSite(pageUrl) })


        findViewById<WebView>(NsR.id.webview).loadUrl(url)

        viewModel.shareIntentLiveData.observe(this, Observer {
            // The dialog appears only in the china flavor and only for supported messages.
            // Otherwise, the title and link of whichever message type arrived are sent as plain
            // text through the system chooser.
            if (ShareOptionDialog.isSupported(it) && BuildConfig.FLAVOR == "china") {
                ShareOptionDialog(it, this).show(supportFragmentManager, null)
            } else {
                val (title, link) = when (it) {
                    is ShareOptionDialog.ShareMessage.TextMessage -> it.title to it.link
                    is ShareOptionDialog.ShareMessage.ImgMessage -> it.title to it.link
                    is ShareOptionDialog.ShareMessage.WebpageMessage -> it.title to it.link
                }

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, title)
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_article_content, title, link))
                startActivity(Intent.createChooser(intent, getString(R.string.item_share)))
            }
        })
    }

    private fun isOriginalOrigin(pageUrl: String?): Boolean {
        val expected = Uri.parse(intent.getStringExtra(WebViewActivity.PARAM_WEBSITE_URL) ?: return false)
        val current = Uri.parse(pageUrl ?: return false)
        return expected.host != null && expected.scheme == current.scheme &&
            expected.host == current.host && expected.port == current.port
    }

    /**
     * Compares the URL's whole authority, including any port, to getApiHost exactly; a null URL
     * never matches.
     */
    private fun isOwnSite(pageUrl: String?) = pageUrl != null && Uri.parse(pageUrl).authority == getApiHost()

    /**
     * Always null, so results of the evaluated scripts are discarded.
     */
    private val evaluateCallback: ValueCallback<String>?
        get() {
            return null
        }

    lateinit var viewModel: ArticleViewModel

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private val pageName: String = ""

}
