/*
 * Shows forum posting rules from a bundled HTML asset in a WebView and records that the user
 * agreed to them. The companion launcher opens the screen for a result. onCreate asks
 * ForumViewModel whether the rules were already admitted and sets the toolbar navigation mode and
 * send-button visibility to match. WebView scroll callbacks enable the send button near the page
 * bottom, and tapping it tells the view model, returns RESULT_OK, logs an event and closes. The
 * toolbar home item logs a close event and goes back without calling setResult.
 */
package net.telnorel.ns.view.forum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import java.io.IOException

import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.ObservableWebview

class ForumPostInstructionActivity : AppCompatActivity() {
    companion object Launcher {
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(createIntent(activity), requestCode)
        }

        fun startForResult(activity: Fragment, requestCode: Int) {
            // Throws NullPointerException if the fragment is not attached to a context, because
            // the intent needs one.
            activity.startActivityForResult(createIntent(activity.context!!), requestCode)
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, ForumPostInstructionActivity::class.java)
        }
    }

    private lateinit var viewModel: ForumViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forum_post_instruction)
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        viewModel = ViewModelProvider(this).get(ForumViewModel::class.java)
        // When already admitted, finish() only schedules closing, so the rest of this onCreate
        // still runs and the page is still loaded.
        if (viewModel.isForumPostInstructionAdmitted()) {
            finish()
            findViewById<NsToolbar>(R.id.toolbar).navigationMode = 0
            findViewById<Button>(R.id.bt_send).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.bt_send).visibility = View.VISIBLE
            findViewById<NsToolbar>(R.id.toolbar).navigationMode = 1
        }
        findViewById<ObservableWebview>(R.id.webview).loadDataWithBaseURL(
            "file:///android_asset/",
            readAsset("forum_post_instruction.html"),
            "text/html",
            "UTF-8",
            null
        )
        findViewById<ObservableWebview>(R.id.webview).isVerticalScrollBarEnabled = false
        findViewById<ObservableWebview>(R.id.webview).setWebViewScrollListener(
            object : ObservableWebview.ScrollListener {
                // The remaining distance is the rendered content height (contentHeight times
                // scale) minus the viewport bottom (height plus scrollY). For example, 1000 x 2.0
                // = 2000 minus (1200 + 750) leaves 50, which is under 100, so the button is
                // enabled. Nothing here disables it again.
                override fun onScroll(dx: Int, dy: Int, ox: Int, oy: Int) {
                    // Enable the agree button once the page is scrolled close to its bottom
                    if ((findViewById<ObservableWebview>(R.id.webview).contentHeight.toFloat() * findViewById<ObservableWebview>(
                            R.id.webview
                        ).scale) -
                        (findViewById<ObservableWebview>(R.id.webview).height + findViewById<ObservableWebview>(
                            R.id.webview
                        ).scrollY) < 100f
                    ) {
                        findViewById<Button>(R.id.bt_send).isEnabled = true
                    }
                }
            }
        )
        findViewById<Button>(R.id.bt_send)
            .setOnClickListener {
                // The view model is told before setResult and finish, so the caller only gets
                // RESULT_OK after the admission has been handed over.
                viewModel.admitForumPostInstruction()
                setResult(Activity.RESULT_OK)
                TrackingUtil.trackEvent("NS_AddPost_Click_Agree")
                finish()
            }
    }

    /**
     * Reads the whole asset as UTF-8, and use closes the stream. On IOException the stack trace is
     * printed and an empty string is returned, so the WebView shows an empty page.
     */
    private fun readAsset(filename: String): String {
        return try {
            assets.open(filename).use { stream ->
                stream.readBytes().toString(Charsets.UTF_8)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                TrackingUtil.trackEvent("NS_AddPost_Click_AgreeClose")
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
