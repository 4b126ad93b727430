/*
 * Checks which identity headers requests carry for a guest and for a member. The feedback call
 * serves as a probe, since the stub server records each feedback with the uid and device headers
 * it saw. Setting a guest profile clears TokenManager's user ID and token.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.TestServer
import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {
    @Before fun server() { TestServer.start() }

    /** The headers the stub server saw on the last feedback: uid and ns_device_id. */
    private fun feedbackHeaders(): Pair<Any?, Any?> {
        RepoCore.systemRepo.reportFeedback("hello", "a@b.c").blockingFirst()
        // TestServer.start() returns the same lazy server, so this reads its records. Calls block
        // in turn, so last() is the feedback just sent.
        val seen = TestServer.start().stored("feedback").last() as Map<*, *>
        return seen["uid"] to seen["device"]
    }

    @Test
    fun guestSendsOnlyTheDeviceIdAndAMemberAlsoUidAndToken() {
        val repo = RepoCore.accountRepo
        repo.userProfile = GuestProfileData.INSTANCE // as the app's logout does
        // A guest sends an empty uid and the guest ID as device ID.
        assertEquals("" to GuestProfileData.INSTANCE.guestID, feedbackHeaders())
        // A guest has no token, so the name change is refused with 401.
        val refused = repo.updateUserName("Guest").test().awaitDone(10, TimeUnit.SECONDS).errors().single()
        assertEquals(401, (refused as RetrofitException).status)

        val member = repo.login("editor", "editor1234", 0).blockingFirst()
        // Once logged in, the uid is the member's ID and the device header is TokenManager's
        // device ID.
        assertEquals(member.userID to TokenManager.nsDeviceId, feedbackHeaders())
        assertTrue(TokenManager.nsDeviceId.isNotEmpty())
        assertTrue(repo.updateUserName("Editor Two").blockingFirst()) // needs uid + token
        repo.updateUserName(member.nickname!!).blockingFirst() // the seed's name again, which other tests show

        repo.userProfile = GuestProfileData.INSTANCE
        assertNull(TokenManager.userID)
        assertNull(TokenManager.token)
    }
}
