/*
 * Settings screen that hosts AppConfigFragment inside the shared base layout. Its toolbar's up
 * arrow closes the screen the same way the back button does.
 */
package net.telnorel.ns.view.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import net.telnorel.def.ns.R
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar

class AppConfigActivity : BaseActivity() {
    override fun getPageName(): String = "application_config"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        setSupportActionBar(this.findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        setTitle(R.string.item_app_config)

        // On recreation the fragment manager restores the existing fragment itself, so adding it
        // only on a fresh start avoids two stacked copies.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, AppConfigFragment.newInstance())
                    .commit()
        }
    }

    /**
     * The up arrow closes the screen like back; any other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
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
         * Takes no extras; all of the screen's content comes from AppConfigFragment.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AppConfigActivity::class.java))
        }
    }
}
