/*
 * Drives the member area's screens as a guest or a logged-in member, and checks results on the
 * server through RepoCore repositories and TestServer's stored records, not only on screen.
 * startAsNewMember registers a phone by SMS through the account repository, logs it in, and
 * launches the app with that member saved. Each test uses its own phone number, so each starts
 * with a new member. The companion's AppDriver helpers are also used by the login tests.
 */
package net.telnorel.ns.view.settings

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.TestServer
import net.telnorel.ns.entity.ForumArticlePostContent
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.FeedbackActivity
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.registration.LoginActivity
import net.telnorel.ns.view.settings.profile.ProfileEditActivity
import net.telnorel.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J30-J37: profile edit, favourites, notifications, my posts, about pages, settings, delete account, feedback. */
@RunWith(RobolectricTestRunner::class)
class MemberAreaSettingsTest {
    companion object {
        /** Opens the member tab of MainActivity as a user taps it. */
        fun AppDriver.memberTab(): AppDriver {
            // The member tab is the fifth tab of the tab bar.
            on<MainActivity>().findViewById<TabLayout>(R.id.tabBar).getTabAt(4)!!.view.performClick()
            pump()
            return this
        }

        fun AppDriver.type(id: Int, text: String): AppDriver {
            // Waits for the field, sets its text, then pumps briefly so work posted after the
            // change can run.
            until(what = "field") { find<EditText>(id) != null }.find<EditText>(id)!!.setText(text)
            pump(100)
            return this
        }

        /**
         * Null while the view is missing.
         */
        fun AppDriver.text(id: Int) = find<TextView>(id)?.text?.toString()
    }

    /** Starts the app with a new member of [phone] saved, registered by SMS as LoginActivity does. */
    private fun startAsNewMember(phone: String): Pair<AppDriver, UserProfileData> {
        // The server must run before the repository calls below reach it.
        TestServer.start()
        val repo = RepoCore.accountRepo
        // The steps run in order: request a code, verify it with the code the server recorded,
        // which yields the account, password and type, and then log in with them.
        repo.requestSMSCode("+86", phone).blockingFirst()
        val sms = repo.verifySMSCode(StubServer.lastSmsCode(phone)!!, "+86", phone).blockingFirst()
        val member = repo.login(sms.account, sms.password, sms.type).blockingFirst()
        return AppDriver.start(saved = member) to member
    }

    /**
     * Logs in again to read the profile as the server stores it.
     */
    private fun serverProfile(member: UserProfileData) = RepoCore.accountRepo.login(member.account, member.password, member.type).blockingFirst()

    @Test
    fun profileEditUploadsAnAvatarAndSavesANickname() {
        val (app, member) = startAsNewMember("13714260011")
        app.memberTab().click(R.id.vgEditProfile).on<ProfileEditActivity>()
        // The avatar options appear as a ListView, the first child of vgContent.
        app.click(R.id.vgAvatar).until(what = "avatar options") { app.find<FrameLayout>(R.id.vgContent)?.getChildAt(0) is ListView }
        val options = app.find<FrameLayout>(R.id.vgContent)!!.getChildAt(0) as ListView
        // Builds each row's view from the adapter to find the index of the image-picking option by
        // its text.
        val pick = (0 until options.adapter.count).map { options.adapter.getView(it, null, options) }
            .indexOfFirst { it.findViewById<TextView>(R.id.tvText).text == app.top.getString(R.string.option_image_picking) }
        options.performItemClick(options.adapter.getView(pick, null, options), pick, pick.toLong())
        val photo = File(app.top.cacheDir, "photo.png")
        // Writes a 1600×1200 blue PNG into the cache for the gallery result.
        photo.outputStream().use { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // receiveResult delivers the result to the activity that started an equal chooser intent.
        shadowOf(app.top).receiveResult(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null),
            Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))) // the gallery hands back the picked photo
        // Waits until the saved profile has an avatar URL.
        app.until(what = "upload") { !RepoCore.accountRepo.userProfile.asMemberOrNull?.avatarURL.isNullOrEmpty() }
        app.type(R.id.etNewName, "Fan4260011").click(R.id.btnSave).on<MainActivity>() // saved: the success closes the screen
        val saved = serverProfile(member)
        assertEquals("Fan4260011", saved.nickname)
        assertTrue(saved.avatarURL!!.isNotEmpty())
    }

    @Test
    fun favouritesPickedAreSavedToTheServer() {
        val (app, _) = startAsNewMember("13714260012")
        app.memberTab().click(R.id.btnFavorite).on<InterestPreferencePickerActivity>()
        app.until(what = "teams") { (app.view<RecyclerView>(R.id.rv_eastList)?.childCount ?: 0) > 0 }
        // No favourite picked yet, out of a cap of 20.
        assertEquals("0/20", app.text(R.id.tv_selectionCap))
        app.view<RecyclerView>(R.id.rv_eastList)!!.getChildAt(0).performClick()
        app.click(R.id.btnSubmit).on<MainActivity>()
        app.click(R.id.btnFavorite).on<InterestPreferencePickerActivity>() // the picker reads the favourites back from the server
        app.until(what = "saved favourite") { app.text(R.id.tv_selectionCap) == "1/20" }
    }

    @Test
    fun notificationsCountAPushedOneAndListIt() {
        val (app, member) = startAsNewMember("13714260013")
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        // Lets the launch settle before the server pushes.
        app.pump(1_000)
        TestServer.start().notifyUser(member.userID, "member area notice")
        app.until(what = "pushed notification") { notifications.allNotifications.isNotEmpty() }
        // The member tab's badge counts the one pushed notification.
        app.memberTab().until(what = "count") { app.text(R.id.tv_notification_count) == "1" }
        app.click(R.id.section_notification).on<NotificationActivity>()
        app.until(what = "listed") { app.shown("member area notice") != null }
    }

    @Test
    fun myPostsListsTheMembersPost() {
        val (app, _) = startAsNewMember("13714260014")
        // Posts directly through the forum repository as the saved member.
        RepoCore.forumRepo.postForumArticle("g1", "member area post", listOf(ForumArticlePostContent("hello", 1)), arrayOf()).blockingFirst()
        app.memberTab().click(R.id.btnMyPost).on<MyPostActivity>()
        app.until(what = "my post") { app.shown("member area post") != null }
    }

    @Test
    fun aboutPageLoadsItsPage() {
        val app = AppDriver.start().memberTab()
        app.click(R.id.btnAbout).on<AboutUsOptionsActivity>()
        val page = app.click(R.id.btnAboutCompany).on<AboutUsWebViewActivity>()
        // The last data the shadow WebView received through loadDataWithBaseURL.
        val loaded = shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data
        assertTrue(loaded.isNotBlank())
        // The page loads the about.html asset unchanged.
        assertEquals(page.assets.open("about.html").reader().readText(), loaded)
    }

    @Test
    fun memberTabOfAMemberThenSettingsLogoutLeavesAGuest() {
        val app = AppDriver.start(member = "demo" to "demo1234").memberTab()
        app.until(what = "member") { app.text(R.id.tvUserName) == RepoCore.accountRepo.userProfile.asMemberOrNull?.nickname }
        val before = app.top
        app.click(R.id.btnAppConfig).on<AppConfigActivity>()
        // buttonNegative confirms the logout dialog.
        app.click(R.id.btnLogout).click(R.id.buttonNegative)
        // The restart shows as a new MainActivity instance, not the one captured before.
        app.until(what = "restart") { app.top is MainActivity && app.top !== before }.memberTab()
        assertEquals(app.top.getString(R.string.text_tap_to_login), app.text(R.id.tvUserName))
        // No account is left in shared preferences.
        assertNull(RepoCore.localStorageRepo.readAccountFromSP())
    }

    @Test
    fun deletedAccountsLoginIsRefusedAsDeleted() {
        val phone = "13714260016"
        val (app, _) = startAsNewMember(phone)
        app.memberTab().click(R.id.btnAppConfig).on<AppConfigActivity>()
        app.click(R.id.btnDelAccount).on<DeleteAccountActivity>()
        // Ticks the acceptance, submits, and confirms in the dialog.
        app.click(R.id.acceptDelete).click(R.id.btnSubmit).click(R.id.buttonNegative)
        app.on<LoginActivity>()
        app.click(R.id.buttonNegative) // the deleted-successfully notice
        app.type(R.id.etPhoneNumber, phone).click(R.id.btnVerify).until(what = "sms") { StubServer.lastSmsCode(phone) != null }
        app.type(R.id.etVerificationCode, StubServer.lastSmsCode(phone)!!).click(R.id.btnNext)
        // Waits for the already-deleted notice: the server refuses the same phone after deletion.
        app.until(what = "already-deleted notice") { app.text(R.id.tvTitle) == app.top.getString(R.string.already_deleted_title) }
        assertTrue(RepoCore.accountRepo.userProfile.isGuest)
    }

    @Test
    fun feedbackIsStoredByTheServerAndAnEmptyOneCannotBeSent() {
        val app = AppDriver.start().memberTab()
        app.click(R.id.btnFeedback).on<FeedbackActivity>()
        // Content made only of spaces keeps Send disabled, so blank counts as empty.
        app.type(R.id.edit_feedback_contact, "fan@example.com").type(R.id.edit_feedback_content, "  ")
        assertFalse(app.view<View>(R.id.bt_send)!!.isEnabled)
        app.type(R.id.edit_feedback_content, "member area feedback").click(R.id.bt_send)
        // TestServer keeps each stored feedback as a map, and its content must match what was
        // typed.
        app.until(what = "stored feedback") { TestServer.start().stored("feedback").any { (it as Map<*, *>)["content"] == "member area feedback" } }
    }
}
