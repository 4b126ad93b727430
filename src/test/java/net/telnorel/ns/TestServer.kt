package net.telnorel.ns

import android.provider.Settings
import net.telnorel.stub.StubServer
import org.robolectric.RuntimeEnvironment

/** The one stub server of the JVM (RepoCore reads its URL once); every test class calls [start] first in @Before. */
object TestServer {
    private val server: StubServer by lazy { StubServer.start() }

    /** Also gives the device an ANDROID_ID (DeviceIdentity needs it; Robolectric resets Settings for each test). */
    fun start(): StubServer {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        return server
    }
}
