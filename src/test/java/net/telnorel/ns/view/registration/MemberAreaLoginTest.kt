/*
 * Takes a guest to member login: SMS login from the member tab, international login with a country
 * code, and a third-party sign-in of a new user through UserSetupActivity's profile and interests
 * pages. Verification codes come from StubServer.lastSmsCode. The memberTab, type and text helpers
 * come from MemberAreaSettingsTest's companion. Account state is checked through
 * RepoCore.accountRepo.
 */
package net.telnorel.ns.view.registration

import android.content.DialogInterface
import android.provider.Settings
import android.widget.Spinner
import android.widget.TextView
import net.telnorel.def.ns.R
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.AppDriver
import net.telnorel.ns.view.settings.MemberAreaSettingsTest.Companion.memberTab
import net.telnorel.ns.view.settings.MemberAreaSettingsTest.Companion.text
import net.telnorel.ns.view.settings.MemberAreaSettingsTest.Companion.type
import net.telnorel.ns.view.user.setup.UserSetupActivity
import net.telnorel.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** J26-J29: the member tab, SMS and international login, a sign-in stand-in's new user through user setup. */
@RunWith(RobolectricTestRunner::class)
class MemberAreaLoginTest {
    @Test
    fun guestMemberTabLeadsToSmsLoginWhereAWrongCodeIsRefusedAndTheSentOneLogsIn() {
        val app = AppDriver.start().memberTab()
        assertEquals(app.top.getString(R.string.text_tap_to_login), app.text(R.id.tvUserName))
        val phone = "13714260001"
        app.click(R.id.tvUserName).on<LoginActivity>()
        // Waits until the server has recorded a code for this phone.
        app.type(R.id.etPhoneNumber, phone).click(R.id.btnVerify).until(what = "sms") { StubServer.lastSmsCode(phone) != null }
        val code = StubServer.lastSmsCode(phone)!!
        // Dialogs counted before the wrong code, so the refusal shows up as one more dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        // A wrong code that still has six digits: code + 1, wrapped at 1,000,000 and zero-padded,
        // so "004120" becomes "004121" and "999999" becomes "000000".
        app.type(R.id.etVerificationCode, "%06d".format((code.toInt() + 1) % 1_000_000)).click(R.id.btnNext)
        app.until(what = "refusal") { ShadowDialog.getShownDialogs().size > dialogs }.pump()
        // The refusal keeps the user on LoginActivity and still a guest.
        assertTrue(app.top is LoginActivity && RepoCore.accountRepo.userProfile.isGuest)
        app.type(R.id.etVerificationCode, code).click(R.id.btnNext)
        app.on<UserSetupActivity>() // a new user
        // blockingFirst waits for the repository's first answer: the phone is now registered under
        // +86.
        assertTrue(RepoCore.accountRepo.checkPhoneRegistered("+86", phone).blockingFirst())
    }

    @Test
    fun internationalLoginWithACountryCodeVerifiesTheOneCodeItsVerifySent() {
        val app = AppDriver.start()
        InternationalLoginActivity.start(app.top) // this build's flavour ("china") opens LoginActivity from the member tab
        val spinner = app.on<InternationalLoginActivity>().findViewById<Spinner>(R.id.spinnerCountryCode)
        // Waits until the adapter holds more than one country code before choosing the second.
        app.until(what = "country codes") { spinner.adapter.count > 1 }
        spinner.setSelection(1)
        val phone = "91426002"
        app.type(R.id.etPhoneNumber, phone).click(R.id.btnVerify)
            .until(what = "code and dialog") { StubServer.lastSmsCode(phone) != null && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val code = StubServer.lastSmsCode(phone)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        app.type(R.id.etVerificationCode, code!!).click(R.id.btnNext)
        app.on<UserSetupActivity>()
        // The second entry of the list carries +852.
        assertTrue((spinner.selectedItem as CharSequence).endsWith("+852"))
    }

    @Test
    fun qqSignInOfANewUserRunsUserSetupProfileThenInterestsAndEndsBackInTheApp() {
        val app = AppDriver.start()
        // a device of its own, so the QQ stand-in's identity is new to the server
        Settings.Secure.putString(app.top.contentResolver, Settings.Secure.ANDROID_ID, "member-area-setup")
        app.memberTab().click(R.id.tvUserName).on<LoginActivity>()
        app.click(R.id.btnQqLogin)
        val setup = app.on<UserSetupActivity>()
        // btnSubmit belongs only to the interests page, so its presence tells which step shows.
        app.click(R.id.btnSave).until(what = "interests page") { app.view<TextView>(R.id.btnSubmit) != null }
        app.pump(3_000) // the success dialog closes itself after 3 s: one save, one step
        // The same UserSetupActivity instance stays on top: the steps are pages within one
        // activity.
        assertSame(setup, app.top)
        assertNotNull(app.view<TextView>(R.id.btnSubmit))
        // back on the profile page, saving it again leads to the interests page, not out of the setup
        app.top.onBackPressed()
        // Back returns to the profile page inside the same activity.
        app.until(what = "profile page") { app.view<TextView>(R.id.btnSubmit) == null }
        app.click(R.id.btnSave).until(what = "interests page again") { app.view<TextView>(R.id.btnSubmit) != null }.pump(3_000)
        assertSame(setup, app.top)
        // Submitting the interests ends setup on MainActivity as a member.
        app.click(R.id.btnSubmit).on<MainActivity>()
        assertFalse(RepoCore.accountRepo.userProfile.isGuest)
    }
}
