/*
 * Runs the account repository against the shared stub server through RepoCore, blocking on each
 * Observable. It covers an SMS-code sign-up and login, and an account login with a right and a
 * wrong password. A refused call ends in a RetrofitException, and the tests compare its status.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import net.telnorel.ns.TestServer
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountRepoTest {
    @Before fun server() { TestServer.start() }

    /**
     * Waits up to ten seconds for the call to end and takes its one error. single() fails the test
     * if the call succeeded or erred more than once, and the cast fails if the error is not a
     * RetrofitException.
     */
    private fun refusal(call: Observable<*>) =
        call.test().awaitDone(10, TimeUnit.SECONDS).errors().single() as RetrofitException

    @Test
    fun smsCodeLoginGivesAMemberWhoseTokenTokenManagerSends() {
        val repo = RepoCore.accountRepo
        val phone = "13700001234"
        // The number reads as unregistered here and as registered at the end, so the SMS login in
        // between is what registers it.
        assertFalse(repo.checkPhoneRegistered("+86", phone).blockingFirst())
        assertTrue(repo.requestSMSCode("+86", phone).blockingFirst())
        assertEquals(1002, refusal(repo.verifySMSCode("bad", "+86", phone)).status)
        val sms = repo.verifySMSCode(StubServer.lastSmsCode(phone)!!, "+86", phone).blockingFirst()
        // The SMS verification returns the account, password and type that the login call takes.
        val member = repo.login(sms.account, sms.password, sms.type).blockingFirst()
        assertTrue(member.token.isNotEmpty())
        assertEquals(member.token, TokenManager.token)
        assertEquals(member.userID, TokenManager.userID)
        assertTrue(repo.checkPhoneRegistered("+86", phone).blockingFirst())
    }

    @Test
    fun accountLoginGivesAMemberTokenAndAWrongPasswordIsRefused() {
        val member = RepoCore.accountRepo.login("demo", "demo1234", 0).blockingFirst()
        assertEquals("10001", member.userID)
        assertTrue(member.token.isNotEmpty())
        assertEquals(1003, refusal(RepoCore.accountRepo.login("demo", "wrong", 0)).status)
    }
}
