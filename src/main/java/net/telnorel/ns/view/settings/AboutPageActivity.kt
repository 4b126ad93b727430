/*
 * Shows the about page: a toolbar set as the action bar, a title, and fixed about text. The home
 * button goes back.
 */
package net.telnorel.ns.view.settings

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import net.telnorel.def.ns.R
import net.telnorel.ns.R.id
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar

class AboutPageActivity : BaseActivity() {

    /**
     * Empty until onCreate sets it, and getPageName returns whatever it holds at that moment.
     */
    protected var pageKey = ""

    override fun getPageName(): String {
        return pageKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val toolbar = findViewById<NsToolbar>(id.toolbar)
        setSupportActionBar(toolbar.toolbarDelegate)
        pageKey = "member_about_page"
        setTitle(R.string.item_about_us)
        val content = findViewById<TextView>(id.tvContent)
        content.setText(R.string.about_content)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Activity.setTitle(int) resolves the string and calls this overload, which copies the title
     * into tvTitle. It therefore has to run after setContentView, so that tvTitle exists.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        val titleView = findViewById<TextView>(id.tvTitle)
        titleView.text = title
    }

    enum class AboutPageType {
        ABOUT,
        PRIVACY_POLICY,
        USER_AGREEMENT,
        FORUM_POST_INSTRUCTION
    }
}
