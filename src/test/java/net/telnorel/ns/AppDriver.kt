package net.telnorel.ns

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.media.MediaBrowserServiceCompat
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.launch.LauncherActivity
import net.telnorel.ns.view.media.MediaClient
import net.telnorel.ns.view.media.MediaService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Runs the app as Android would for tests and the start runner: the launcher first, each started activity on a
 * back stack with the intent that started it, results handed down when one finishes. [start] follows the app
 * to MainActivity (accepting the first-run privacy instruction as a user would), as a guest or, with [member] (or a
 * [saved] profile), with that account saved so the app's own auto-login logs it in.
 */
class AppDriver private constructor() {
    val stack = ArrayList<Pair<ActivityController<out Activity>, Intent?>>()
    val top: Activity get() = stack.last().first.get()
    var log: (String) -> Unit = {}

    /** Lets the main looper and the app's background work run for [ms], following started and finished activities. */
    fun pump(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        do step() while (System.currentTimeMillis() < end)
    }

    /** Pumps until [done] holds, or fails after [ms]. */
    fun until(ms: Long = 15_000, what: String = "condition", done: () -> Boolean): AppDriver {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on ${top.javaClass.simpleName}" }
            step()
        }
        return this
    }

    /** The top activity, once it is of class [T]. */
    inline fun <reified T : Activity> on(ms: Long = 15_000): T = until(ms, T::class.java.simpleName) { top is T }.top as T

    /** The first shown view [id] of the top activity: hidden fragments keep views of the same ids. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> view(id: Int): T? = shownViews().firstOrNull { it.id == id } as T?

    /** The shown views under the top activity's window, depth first. */
    fun shownViews(): Sequence<View> {
        fun walk(v: View): Sequence<View> = if (!v.isShown) emptySequence()
            else sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { walk(g.getChildAt(it)) } } ?: emptySequence())
        return walk(top.window.decorView)
    }

    /** The shown text view reading [text] under [root] (the top activity's window by default). */
    fun shown(text: String, root: View = top.window.decorView): View? = if (!root.isShown) null
        else if (root is TextView && root.text.toString() == text) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(text, g.getChildAt(it)) } }

    /** Taps the shown [text] where a user would: on it, or on the nearest clickable view around it. */
    fun tap(text: String) {
        until(what = text) { shown(text) != null }
        generateSequence(shown(text)) { it.parent as? View }.first { it.isClickable }.performClick()
        pump()
    }

    /** Clicks the shown view [id] of the top activity (or of its shown dialog fragment), then pumps. */
    fun click(id: Int): AppDriver {
        val v = until(what = "view ${top.resources.getResourceEntryName(id)}") { find<View>(id) != null }.find<View>(id)!!
        v.performClick()
        pump()
        return this
    }

    fun <T : View> find(id: Int): T? = view(id) ?: (top as? FragmentActivity)?.supportFragmentManager?.fragments
        ?.filterIsInstance<DialogFragment>()?.firstNotNullOfOrNull { it.dialog?.findViewById<T>(id)?.takeIf { v -> v.isShown } }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
        val top = top
        top.findViewById<View>(R.id.btnAccept)?.takeIf { it.isShown }?.performClick() // the first-run privacy instruction
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (next?.component != null) {
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            log("started ${cls.simpleName}")
            stack += Robolectric.buildActivity(cls, next).setup() to next
        } else if (top.isFinishing && stack.size > 1) {
            val (done, intent) = stack.removeAt(stack.size - 1)
            log("finished ${top.javaClass.simpleName}")
            shadowOf(stack.last().first.get()).receiveResult(intent, shadowOf(done.get()).resultCode, shadowOf(done.get()).resultIntent)
            done.pause().stop().destroy()
        }
    }

    companion object {
        /** Launches the app; with [untilMain] (the default) returns once MainActivity is on top. */
        fun start(member: Pair<String, String>? = null, untilMain: Boolean = true, ms: Long = 30_000, saved: UserProfileData? = null, log: (String) -> Unit = {}): AppDriver {
            TestServer.start()
            val app = RuntimeEnvironment.getApplication()
            // Android binds the app's media browser service for MediaClient; here the host does it
            val media = Robolectric.setupService(MediaService::class.java)
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java),
                media.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
            ReflectionHelpers.setStaticField(MediaClient::class.java, "instance", null) // MediaClient outlives a test too: connect anew
            // the repositories outlive a Robolectric test: each start begins as a guest, or saves the member to log in
            RepoCore.accountRepo.userProfile = GuestProfileData.INSTANCE
            // so do the local settings and the socket login: each start is a fresh install's first run
            ReflectionHelpers.getField<Lazy<SharedPreferences>>(RepoCore.localStorageRepo, "sp\$delegate").value.edit().clear().commit()
            (saved ?: member?.let { (account, password) -> RepoCore.accountRepo.login(account, password, 0).blockingFirst() })?.let {
                RepoCore.localStorageRepo.saveAccountToSP(it)
                RepoCore.accountRepo.userProfile = GuestProfileData.INSTANCE
            }
            RepoCore.accountRepo.socketLogin = false
            val driver = AppDriver().also { it.log = log }
            driver.stack += Robolectric.buildActivity(LauncherActivity::class.java).setup() to null
            if (untilMain) driver.until(ms, "MainActivity") { driver.top is MainActivity }
            return driver
        }
    }
}

/** The texts of the shown text views under [v]. */
fun texts(v: View?): List<String> = when {
    v == null || !v.isShown -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}
