/*
 * Hosts the account-deletion screen: it installs the NsToolbar delegate as the action bar, sets
 * the title, places DeleteAccountFragment in the container and maps the home button to back
 * navigation. Other screens open it through the Navigator companion.
 */
package net.telnorel.ns.view.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import net.telnorel.def.ns.R
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar

class DeleteAccountActivity : BaseActivity() {

    override fun getPageName(): String  = "delete_account"

    companion object Navigator {

        fun createIntent(context: Context): Intent {
            return Intent(context, DeleteAccountActivity::class.java)
        }

        fun start(context: Context) {
            val intent = createIntent(context)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)

        findViewById<NsToolbar>(net.telnorel.ns.R.id.toolbar).also { toolbar ->
            setSupportActionBar(toolbar.toolbarDelegate)
            title = getString(R.string.title_delete_account)
        }

        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and replacing again would discard the restored instance. commitNow attaches
        // it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, DeleteAccountFragment.newInstance())
                .commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
