package net.telnorel.ns.view.launch

import net.telnorel.ns.AppDriver
import net.telnorel.ns.view.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: the manifest's launcher runs to MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @Test
    fun launcherRunsToMainActivity() {
        val top = AppDriver.start().top
        assertTrue("reached ${top.javaClass.simpleName}", top is MainActivity)
    }
}
