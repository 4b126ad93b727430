/*
 * Robolectric tests for startup: the application from the manifest, its resources and notification
 * channel, and delivery by Logger to the test server. TestServer is started before each test, and
 * the server getter calls TestServer.start() again on every read and uses what it returns.
 */
package net.telnorel.api

import android.app.NotificationManager
import net.telnorel.def.ns.R
import net.telnorel.ns.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import telnorel.net.elklogger.Logger
import telnorel.net.elklogger.model.BannerTrackingLog

@RunWith(RobolectricTestRunner::class)
class NSApplicationTest {

    private val server get() = TestServer.start()

    @Before
    fun startServer() { TestServer.start() }

    @Test
    fun manifestApplicationStartsWithLinkedResources() {
        val app = RuntimeEnvironment.getApplication()
        // The application built by Robolectric must be the one that NSApplication.getInstance()
        // reports.
        assertSame(app, NSApplication.getInstance())
        assertEquals("NS Sports", app.getString(R.string.app_name))
        // The NS_NOTIFICATION channel must already exist once the application has started.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("NS_NOTIFICATION"))
        // ids and drawables keep the numbers that R$id.java and R$drawable.java give them
        assertEquals(2131296274, R.id.acceptDelete)
        assertEquals(2131230743, R.drawable.abc_ab_share_pack_mtrl_alpha)
        // The logo resolves through net.telnorel.api.R, a different R class from the one imported,
        // and must still name the entry "logo".
        assertEquals("logo", app.resources.getResourceEntryName(net.telnorel.api.R.drawable.logo))
    }

    @Test
    fun loggerDeliversToTheLogEndpointOfTheServerSetting() {
        // The marker "banner-log-check" lets the test find its own entry among the stored logs.
        Logger.logBannerTracking(BannerTrackingLog("click", "banner-log-check", "a1", 1, "1", "0", "", "guest", "nba"), "china")
        val end = System.currentTimeMillis() + 5000 // the server is shared: other tests log too
        // Polls every 50 ms until the marker appears or the 5 s deadline passes, so the assertion
        // below fails only after the full wait.
        while (!server.stored("logs").toString().contains("banner-log-check") && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(server.stored("logs").toString().contains("banner-log-check"))
    }
}
