/*
 * Hosts the profile edit fragment in the shared base layout, using the toolbar as the action bar
 * and taking its title from resources. The fragment reports a finished save through its Callback,
 * and this activity then closes itself.
 */
package net.telnorel.ns.view.settings.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_base.*
import net.telnorel.def.ns.R
import net.telnorel.ns.view.BaseActivity

class ProfileEditActivity : BaseActivity(), ProfileEditFragment.Callback {

    companion object Launcher {

        fun createIntent(context: Context): Intent {
            return Intent(context, ProfileEditActivity::class.java)
        }

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }

    override fun getPageName(): String {
        return "member_profile"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        setSupportActionBar(toolbar.toolbarDelegate)

        setTitle(getString(R.string.title_profile_edit))

        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the existing one and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, ProfileEditFragment.Factory.create())
                .commit()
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

    /**
     * Copies the title onto the toolbar view as well as the activity.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        toolbar.title = title
    }

    /**
     * Reached from the fragment's success dialog; finishing returns to the previous screen.
     */
    override fun onSaveSuccess() {
        finish()
    }
}
