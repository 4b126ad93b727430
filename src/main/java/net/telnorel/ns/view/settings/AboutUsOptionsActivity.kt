/*
 * Hosts the about-options fragment below a toolbar. The home button goes back, and start is the
 * entry point for launching the screen.
 */
package net.telnorel.ns.view.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import net.telnorel.def.ns.R
import net.telnorel.ns.R.id
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar

class AboutUsOptionsActivity : BaseActivity() {

    private val pageKey: String = "about_options"

    override fun getPageName() = pageKey

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        val toolbar = findViewById<NsToolbar>(id.toolbar)
        setSupportActionBar(toolbar.toolbarDelegate)
        setTitle(R.string.item_about)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, AboutUsOptionsFragment.newInstance())
                .commit()
        }
    }

    /**
     * The home arrow behaves like the back button, and other items fall through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun start(context: Context) {
            Intent(context, AboutUsOptionsActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }
}
