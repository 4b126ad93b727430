/*
 * Drives the app through its routes from outside under Robolectric: wake-up links resolved through
 * the manifest's intent filters, JPush messages turned into notifications whose content intents
 * are then sent, the update dialog's download from the test server, and the launch log the server
 * stores. Each test starts the app with AppDriver. It then checks either the activity that
 * on<...>() waits for, along with its intent extras, or files and server records. The update tests
 * change what the server publishes and put the defaults back in finally, so a failed assertion
 * still leaves version 1.17.0 and its download path for later tests.
 */
package net.telnorel.ns.view.launch

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import cn.jpush.android.api.JPushInterface
import net.telnorel.api.League
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.TestServer
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.forum.ForumArticlePageActivity
import net.telnorel.ns.view.home.TopicListActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

/** J1 (the marketing log), J3 deep links, J4 push, J6 auto-update: the routes into the app from outside. */
@RunWith(RobolectricTestRunner::class)
class LaunchRoutesTest {
    /**
     * A getter, so each use reads the application of the current Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens a wake-up link as Android would: the activity whose intent filter takes it. */
    private fun openLink(data: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("nsapp://wakeup?data=" + Uri.encode(data))).setPackage(app.packageName)
        // The !! fails the test at once if no intent filter in the manifest takes the link.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // The start comes from the application context and not an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK and the explicit component that was resolved.
        app.startActivity(intent.setComponent(ComponentName(target.packageName, target.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Builds the extras map that JPushInterface.onMessage reads. The custom payload is serialized
     * twice: once as the "custom" string, and again inside the EXTRA JSON string.
     */
    private fun push(title: String, custom: JSONObject) = JPushInterface.onMessage(mapOf("cn.jpush.android.TITLE" to title,
        "cn.jpush.android.MESSAGE" to "$title message", "cn.jpush.android.EXTRA" to JSONObject().put("custom", custom.toString()).toString()))

    /**
     * Reads the posted notifications through the NotificationManager shadow. single fails if no
     * notification or more than one has the title, so the push titles within a test must differ.
     */
    private fun notification(title: String): Notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .single { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == title }

    @Test
    fun deepLinkOpensItsPage() {
        val d = AppDriver.start()
        // A type "1" link whose content holds key 7001 must open the article page with
        // param_article_id "7001".
        openLink("""{"type":"1","name":"Reed scores 41","content":"{\"key\":\"7001\"}"}""")
        assertEquals("7001", d.on<ArticlePageActivity>().intent.getStringExtra("param_article_id"))
    }

    @Test
    fun matchBannerOpensTheMatchUnderItsLeague() {
        val d = AppDriver.start()
        // For type "4" the content is a bare match id and not a JSON object, and the page must get
        // NBA as its league.
        openLink("""{"type":"4","name":"Sharks vs Comets","content":"3001"}""")
        assertEquals(League.NBA, d.on<MatchPageActivity>().intent.getSerializableExtra("param_league"))
    }

    @Test
    fun eachPushBecomesANotificationThatOpensItsOwnPage() {
        val d = AppDriver.start()
        // The custom payload carries content.key, id, image, name and type. The asserts below pair
        // type 1 with articles, 3 with topics and 6 with forum posts.
        push("article push", JSONObject("""{"content":{"key":"7001"},"id":"p1","image":"","name":"Reed scores 41","type":"1"}"""))
        push("topic push", JSONObject("""{"content":{"key":"1"},"id":"p2","image":"","name":"Playoff preview","type":"3"}"""))
        // from target 31 on, a device refuses a PendingIntent without a mutability flag (Robolectric builds it anyway)
        assertTrue(app.applicationInfo.targetSdkVersion < Build.VERSION_CODES.S ||
            shadowOf(notification("article push").contentIntent).flags and (PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_MUTABLE) != 0)
        // Sending the content intent starts the page it carries, and on() waits until that page is
        // on top.
        notification("article push").contentIntent.send()
        assertEquals("7001", d.on<ArticlePageActivity>().intent.getStringExtra("param_article_id"))
        notification("topic push").contentIntent.send()
        // A topic push hands over a parcelable TopicEntry, not a plain id string.
        assertEquals("1", d.on<TopicListActivity>().intent.getParcelableExtra<TopicEntry>("param_topic_entry")!!.topicID)
        // This push is posted only after the first two were opened, so a later push must still
        // route to its own page.
        push("forum push", JSONObject("""{"content":{"key":"8001"},"id":"p3","image":"","name":"Reed for MVP?","type":"6"}"""))
        notification("forum push").contentIntent.send()
        assertEquals("8001", d.on<ForumArticlePageActivity>().intent.getStringExtra("param_forum_article_id"))
    }

    @Test
    fun updateDialogDownloadsTheOfferedVersion() {
        val server = TestServer.start()
        // The server now offers version 1.18.0, so launch shows the update dialog.
        server.publishUpdate("1.18.0")
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // The dialog shows during launch, so start does not wait for MainActivity.
            val d = AppDriver.start(untilMain = false).click(R.id.buttonNegative) // the dialog's "update"
            val apk = File(app.filesDir, "updates/update.apk")
            d.until(what = "the download") { apk.length() > 0 }
            // The published default download path carries content=apk in its query, and the stub's
            // body echoes that text.
            assertTrue(apk.readText().contains("content=apk"))
        } finally {
            server.publishUpdate("1.17.0")
        }
    }

    @Test
    fun updateTheServerCannotFindIsNeitherSavedNorOffered() {
        val server = TestServer.start()
        // The second argument is a path the server has no file for.
        server.publishUpdate("1.18.0", "/updates/missing.apk")
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val d = AppDriver.start(untilMain = false).click(R.id.buttonNegative)
            // Any log line under the AutoUpdate tag is taken as the sign that the download has
            // ended in failure.
            d.until(what = "the failed download") { ShadowLog.getLogsForTag("AutoUpdate").isNotEmpty() }
            assertFalse(File(app.filesDir, "updates/update.apk").exists())
        } finally {
            // Restores both the version and the default download path used by the test above.
            server.publishUpdate("1.17.0", "/download?type=0&content=apk")
        }
    }

    @Test
    fun launchMarketingLogReachesTheLogEndpoint() {
        val server = TestServer.start()
        fun marketingLogs() = server.stored("logs").count { it.toString().contains("clientIP=127.0.0.1") }
        // The store can keep logs from earlier tests, so only a rise over this count passes.
        val before = marketingLogs()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        AppDriver.start().until(what = "the marketing log") { marketingLogs() > before }
    }
}
