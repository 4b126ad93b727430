package net.telnorel.ns.view.launch

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.media.MediaBrowserServiceCompat
import net.telnorel.def.ns.R
import net.telnorel.ns.TestServer
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.media.MediaService
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J1: the manifest's launcher runs to MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @Before fun server() { TestServer.start() }

    @Test
    fun launcherRunsToMainActivity() {
        val app = RuntimeEnvironment.getApplication()
        // Android binds the media browser service for MediaClient; here the test does
        val media = Robolectric.setupService(MediaService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java),
            media.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        // the back stack: each started activity with the intent that started it (results go back down)
        val stack = mutableListOf<Pair<Activity, Intent?>>(Robolectric.buildActivity(LauncherActivity::class.java).setup().get() to null)
        val end = System.currentTimeMillis() + 15_000
        while (stack.last().first !is MainActivity && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val top = stack.last().first
            top.findViewById<View>(R.id.btnAccept)?.takeIf { it.isShown }?.performClick() // the first-run privacy instruction
            val next = shadowOf(app).nextStartedActivity
            if (next?.component != null)
                stack += Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get() to next
            else if (top.isFinishing && stack.size > 1) {
                val (done, intent) = stack.removeAt(stack.size - 1)
                shadowOf(stack.last().first).receiveResult(intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
            }
        }
        val top = stack.last().first
        assertTrue("reached ${top.javaClass.simpleName}", top is MainActivity)
    }
}
