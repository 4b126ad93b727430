/*
 * Runs a two-page onboarding flow, profile editing then interest preferences, driven by the step
 * counter in UserSetupViewModel. Page callbacks and the skip dialog raise the step, and the back
 * key lowers it. The stepLiveData observer turns each new value into a fragment swap, or finishes
 * the activity once the step passes the last page. Pages are pushed with back-stack entries, so
 * popping a page and lowering the counter happen together.
 */
package net.telnorel.ns.view.user.setup

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_base.*
import net.telnorel.def.ns.R
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.settings.InterestPreferenceFragment
import net.telnorel.ns.view.settings.profile.ProfileEditFragment

class UserSetupActivity : BaseActivity(), ProfileEditFragment.Callback, InterestPreferenceFragment.FinishListener {
    override fun getPageName(): String = "user_setup"

    companion object {
        fun createIntent(context: Context) = Intent(context, UserSetupActivity::class.java)

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }

    private lateinit var viewmodel: UserSetupViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        toolbar.toolbarDelegate.let { setSupportActionBar(it) }
        title = this.getString(R.string.title_user_setup)
        toolbar.navigationMode = -1
        // Scoped to the activity, so the step counter survives configuration changes.
        viewmodel = ViewModelProviders.of(this).get(UserSetupViewModel::class.java)
        // Runs only on a fresh start; after recreation the fragment manager restores the fragments
        // itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, ProfileEditFragment.create())
                    .commit()
        }
        // Steps 0 and 1 map to a page; the step after the last ends the setup.
        viewmodel.stepLiveData.observe(this, object : Observer<Int> {
            // stepLiveData starts with no value, so this fires only after a step change; the first
            // page comes from the add above.
            override fun onChanged(integer: Int?) {
                when (integer) {
                    0 -> replaceFragment(ProfileEditFragment.create())
                    1 -> replaceFragment(InterestPreferenceFragment.newInstance())
                    else -> finish()
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_skip, menu)
        return super.onCreateOptionsMenu(menu)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Home goes through onBackPressed, so the step counter is lowered just as for the back
            // key.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.actionSkip -> {
                // currentStep is the step counter's current value, so the dialog text matches the
                // page on screen.
                when (viewmodel.currentStep) {
                    // On the profile page, skipping moves to step 1, the interests page; the
                    // positive button only closes the dialog.
                    0 ->
                        NsDialog.Builder(this).let {
                            it.setMessage("跳过设置个人资料")
                            it.setTitle("设定个人化资料可以帮助别人辨识你并且可以马上在新闻和论坛留言，在比赛直播时和他人互动")
                            it.setNegativeButton("先跳過", DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                                viewmodel.skipStep()
                            })
                            it.setPositiveButton("我要設定", DismissListener)
                            it
                        }.show(this.supportFragmentManager, null)
                    // On the interests page, skipping takes the step to 2, which makes the
                    // observer finish the activity.
                    1 ->
                        NsDialog.Builder(this).let {
                            it.setMessage("跳过设置感兴趣")
                            it.setTitle("设定个人化资料可以让全民体育直接提供你更好的服务和客制化的体育新闻和赛事呈现给你")
                            it.setNegativeButton("先跳過", DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                                viewmodel.skipStep()
                            })
                            it.setPositiveButton("我要設定", SetupDismissListener)
                            it
                        }.show(this.supportFragmentManager, null)
                }
                // The skip item is consumed even when the step matches neither page and no dialog
                // is shown.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stateless listener that only closes the dialog; SetupDismissListener below behaves the same
     * way.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    private object SetupDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    /**
     * Popping the interests page goes back to the profile step with it.
     */
    override fun onBackPressed() {
        // Lowers the step only when a page pushed by replaceFragment is about to be popped. On the
        // first page, the press is passed on without changing the counter.
        if (supportFragmentManager.backStackEntryCount > 0) viewmodel.previousStep()
        super.onBackPressed()
    }

    /**
     * Called when the profile page reports a successful save.
     */
    override fun onSaveSuccess() {
        // Moves from step 0 to 1, so the observer swaps in the interests page.
        viewmodel.nextStep()
    }

    /**
     * Called by the interests page when it is done; moving from step 1 to 2 ends the setup.
     */
    override fun onFinished() {
        viewmodel.nextStep()
    }


    /**
     * No-op when the current fragment is already of the target's class; otherwise hides the
     * current one, shows or adds the target, and records a back-stack entry.
     */
    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        // Compares classes rather than instances, so a fresh instance of the page already showing
        // adds nothing.
        if (currentFragment?.javaClass != fragment.javaClass) {
            // Hiding rather than replacing keeps the previous page's view and state for when the
            // back stack pops.
            if (currentFragment != null) {
                transaction.hide(currentFragment)
            }
            if (fragment.isAdded) {
                transaction.show(fragment)
            } else {
                transaction.add(R.id.container, fragment)
            }
            // This entry lets back undo the hide and add, which is what onBackPressed relies on
            // when it lowers the step.
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }
}
