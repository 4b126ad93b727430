/*
 * Logs the demo member in over HTTP and hands the member to SocketComm. It then joins match
 * channel 3001, posts a unique text and waits for that text to come back on newChatMsg under the
 * member's uid.
 */
package net.telnorel.ns.repository.remote

import android.os.Looper
import net.telnorel.ns.TestServer
import net.telnorel.ns.repository.RepoCore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocketCommTest {
    @Before fun server() { TestServer.start() }

    @Test
    fun chatMessageSentToAMatchChannelComesBackToTheChannel() {
        val member = RepoCore.accountRepo.login("demo", "demo1234", 0).blockingFirst()
        // Subscribes before login and join, so an early echo is not missed.
        val received = SocketComm.newChatMsg.test()
        val text = "go sharks ${System.nanoTime()}"
        SocketComm.login(member) // as the app does on login and on reconnect
        SocketComm.joinChannel("3001")
        SocketComm.postMessage("3001", text)
        // Polls for at most ten seconds, idling the main looper each round so callbacks posted to
        // it run.
        val end = System.currentTimeMillis() + 10_000
        while (received.values().none { it.message == text } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        SocketComm.leaveChannel("3001")
        // single fails if the text never came back or came back twice.
        assertEquals(member.userID, received.values().single { it.message == text }.uid)
    }
}
