package net.telnorel.api

import android.app.NotificationManager
import net.telnorel.def.ns.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NSApplicationTest {

    @Test
    fun manifestApplicationStartsWithLinkedResources() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, NSApplication.getInstance())
        assertEquals("NS Sports", app.getString(R.string.app_name))
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("NS_NOTIFICATION"))
        // ids and drawables keep the numbers that R$id.java and R$drawable.java give them
        assertEquals(2131296274, R.id.acceptDelete)
        assertEquals(2131230743, R.drawable.abc_ab_share_pack_mtrl_alpha)
        assertEquals("logo", app.resources.getResourceEntryName(net.telnorel.api.R.drawable.logo))
    }
}
