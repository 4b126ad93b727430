/*
 * Drives MainActivity through AppDriver. One test clicks each bottom tab and checks that only that
 * tab's fragment shows. The other runs the countdown service the app started and lets time pass.
 * It then answers the feedback dialog that follows and looks for the answer in the stub server's
 * logs.
 */
package net.telnorel.ns.view

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import net.telnorel.api.CountDownTimerService
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.TestServer
import net.telnorel.ns.view.forum.ForumFragment
import net.telnorel.ns.view.home.HomeFragment
import net.telnorel.ns.view.match.list.MatchListFragment
import net.telnorel.ns.view.settings.UserProfileFragment
import net.telnorel.ns.view.statistic.StatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J2 MainActivity's tabs, J5 the in-app feedback dialog after the countdown. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    @Test
    fun eachTabShowsItsPage() {
        val d = AppDriver.start()
        val main = d.on<MainActivity>()
        val tabs = main.findViewById<TabLayout>(R.id.tabBar)
        // Tabs are clicked from last to first, so the first tab, shown at start, is also reached
        // by a click. Each index i pairs with the fragment class expected there.
        listOf(HomeFragment::class, MatchListFragment::class, ForumFragment::class, StatFragment::class, UserProfileFragment::class)
            .withIndex().reversed().forEach { (i, page) ->
                tabs.getTabAt(i)!!.view.performClick()
                // pump lets the fragment transaction from the click run before the check.
                d.pump()
                // isVisible together with isShown leaves out fragments that are added but hidden,
                // so exactly one page must remain.
                val shown = main.supportFragmentManager.fragments.filter { it.isVisible && it.requireView().isShown }
                assertEquals("tab $i", listOf(page), shown.map { it::class })
            }
    }

    @Test
    fun countdownOffersTheFeedbackDialogWhoseAnswerReachesTheServer() {
        val d = AppDriver.start()
        val app = RuntimeEnvironment.getApplication()
        // the host runs the service the launcher started; its countdown then ends
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == CountDownTimerService::class.java.name }
        // Creates the service from that same intent and delivers one start command, as the system
        // would.
        Robolectric.buildService(CountDownTimerService::class.java, started).create().startCommand(0, 1)
        // Moves the main looper's clock on three minutes so the countdown's posted work can run
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        d.until(what = "the feedback dialog") { d.top is MainActivity && (d.top as MainActivity).supportFragmentManager.fragments.any { it is InAppFeedBackDialog } }
        // Recreates the activity at the bottom of the stack. The lookup below then finds the
        // single dialog as it stands after recreation.
        d.stack.last().first.recreate() // a rotation: the dialog is recreated and still asks the same question
        val dialog = (d.top as MainActivity).supportFragmentManager.fragments.filterIsInstance<InAppFeedBackDialog>().single()
        assertEquals(app.getString(R.string.in_app_feedback_like_title), dialog.requireView().findViewById<TextView>(R.id.tv_title).text)
        val comment = "feedback-${System.nanoTime()}"
        d.click(R.id.ct_05)
        dialog.requireView().findViewById<EditText>(R.id.et_other).setText(comment)
        d.click(R.id.bt_send)
        // Waits for a log entry holding both the unique comment and the scenario tag, so entries
        // from other runs cannot match.
        d.until(what = "the feedback log") { TestServer.start().stored("logs").any { it.toString().contains(comment) && it.toString().contains("scenario=stay") } }
        // After sending, the dialog is gone or no longer showing.
        assertTrue(dialog.dialog == null || !dialog.dialog!!.isShowing)
    }
}
