/*
 * Shows one of several bundled HTML pages in a WebView, chosen by the content-type string that
 * start puts into the launch intent. onCreate turns that string into an AboutPageType, then sets
 * the title and the analytics page name, reads the matching asset file into a string and loads it.
 * The page name is state shared with getPageName and is only assigned inside onCreate.
 */
package net.telnorel.ns.view.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import java.io.IOException
import net.telnorel.def.ns.R
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.settings.AboutPageActivity.AboutPageType

class AboutUsWebViewActivity : BaseActivity() {
    /**
     * Stays empty for the forum post instruction page, since that branch never assigns it.
     */
    private var pageName: String = ""

    override fun getPageName() = pageName

    /**
     * Returns the whole asset decoded as UTF-8. If opening or reading fails it returns an empty
     * string, so the WebView shows a blank page instead of the screen crashing.
     */
    private fun readAsset(file: String): String {
        var result = ""

        try {
            val bytes = assets.open(file).use { it.readBytes() }
            result = String(bytes)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }

    // Unknown content types fall back to the forum post instructions
    private fun resolveContentType(): AboutPageType {
        val typeExtra = intent.getStringExtra("param_content_type")

        // Matching ignores case, so "About" and "ABOUT" both give ABOUT.
        return when {
            typeExtra.toLowerCase() == "privacy_policy" -> AboutPageType.PRIVACY_POLICY
            typeExtra.toLowerCase() == "about" -> AboutPageType.ABOUT
            typeExtra.toLowerCase() == "user_agreement" -> AboutPageType.USER_AGREEMENT
            else -> AboutPageType.FORUM_POST_INSTRUCTION
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_us_web_view)
        setSupportActionBar(this.findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)

        when (resolveContentType()) {
            AboutPageType.PRIVACY_POLICY -> {
                pageName = "member_policy_page"
                setTitle(R.string.item_privacy_policy)
                // The asset base URL lets relative links and images inside the HTML resolve
                // against the app's assets folder.
                findViewById<WebView>(R.id.webview).loadDataWithBaseURL("file:///android_asset/", readAsset("privacy.html"), "text/html", "UTF-8", null)
            }

            AboutPageType.USER_AGREEMENT -> {
                pageName = "member_user_agreement"
                setTitle(R.string.item_user_agreement)
                findViewById<WebView>(R.id.webview).loadDataWithBaseURL("file:///android_asset/", readAsset("agreement.html"), "text/html", "UTF-8", null)
            }

            AboutPageType.FORUM_POST_INSTRUCTION -> {
                setTitle(R.string.forum_post_instruction)
                findViewById<WebView>(R.id.webview).loadDataWithBaseURL("file:///android_asset/", readAsset("forum_post_instruction.html"), "text/html", "UTF-8", null)
            }

            else -> {
                pageName = "member_about"
                setTitle(R.string.item_about_us)
                findViewById<WebView>(R.id.webview).loadDataWithBaseURL("file:///android_asset/", readAsset("about.html"), "text/html", "UTF-8", null)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts exactly like the back button and closes this screen.
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    companion object {
        /**
         * type is stored under the extra key that resolveContentType reads. For example,
         * "privacy_policy" opens privacy.html, titled with the privacy policy string.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, AboutUsWebViewActivity::class.java)
            intent.putExtra("param_content_type", type)
            context.startActivity(intent)
        }
    }
}
