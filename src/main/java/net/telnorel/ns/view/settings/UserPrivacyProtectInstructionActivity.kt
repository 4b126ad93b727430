/*
 * Hosts UserPrivacyFragment under a toolbar and can be opened either for a result or as a plain
 * screen. The choice travels in the param_cancellable extra that createIntent sets: startForResult
 * passes false, start passes true, and onCreate reads the extra to decide whether to change the
 * toolbar's navigation mode.
 */
package net.telnorel.ns.view.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_user_privacy.*
import net.telnorel.def.ns.R
import net.telnorel.ns.view.BaseActivity

class UserPrivacyProtectInstructionActivity : BaseActivity() {

    companion object Launcher {

        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(createIntent(activity, false), requestCode)
        }

        fun start(context: Context) {
            context.startActivity(createIntent(context, true))
        }

        fun createIntent(context: Context, cancellable: Boolean): Intent {
            return Intent(context, UserPrivacyProtectInstructionActivity::class.java)
                    .also {
                        it.putExtra("param_cancellable", cancellable)
                    }
        }
    }

    override fun getPageName(): String = "user_privacy_protect_instruction"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_privacy)

        setSupportActionBar(toolbar.toolbarDelegate)
        title = getString(R.string.user_privacy)
        // Uses !!, so the activity must be started with extras; createIntent always adds
        // param_cancellable.
        if (!intent.extras!!.getBoolean("param_cancellable")) {
            toolbar.navigationMode = -1
        }

        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, UserPrivacyFragment.create())
                    .commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's home button acts as back.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
