/*
 * Shows the favourite-team picker under the app toolbar and closes itself once a save succeeds.
 * The fragment takes InterestPreferenceViewModel from this same activity, so the save started by
 * its submit button and the submitSuccess value observed here live in one shared view model
 * instance.
 */
package net.telnorel.ns.view.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.def.ns.R
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar

/**
 * Hosts InterestPreferenceFragment and closes once the favourites are saved.
 */
class InterestPreferencePickerActivity : BaseActivity() {

    override fun getPageName(): String = "interest_preference_picker"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        setTitle(R.string.button_go_setup_favorite)

        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, InterestPreferenceFragment.newInstance())
                .commit()
        }
        // This activity does not implement FinishListener, so the fragment calls
        // saveFavorites(false); only a true result closes the page, and a false one leaves the
        // user on the picker.
        ViewModelProviders.of(this).get(InterestPreferenceViewModel::class.java).submitSuccess.observe(this, Observer {
            if (it) finish()
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InterestPreferencePickerActivity::class.java))
        }
    }
}
