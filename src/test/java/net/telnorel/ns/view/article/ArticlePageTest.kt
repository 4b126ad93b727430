/*
 * Opens article 7001 through the app's home feed and checks its page: a member's comment and like,
 * a comment's reply thread, a team page's news tab, reporting a comment, and sharing to WeChat.
 * The sport and titles helpers come from the home feed tests. open7001 waits until the body, a
 * similar article and comment 9003 all show, so each test starts on a fully loaded page.
 */
package net.telnorel.ns.view.article

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.TestServer
import net.telnorel.ns.entity.CommentData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.ReportActivity
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.ns.view.home.HomeFeedTest.Companion.A7001
import net.telnorel.ns.view.home.HomeFeedTest.Companion.A7002
import net.telnorel.ns.view.home.sport
import net.telnorel.ns.view.home.titles
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** J10, J11 (as far as the code reaches it), J14, J38 and J39 from the app's start, on article 7001 of the seed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp") // a tall screen lays out the whole article with its comments
class ArticlePageTest {
    /** Opens 7001, the basketball feed's pin-top, once its body and comments show. */
    private fun open7001(member: Pair<String, String>? = null) = AppDriver.start(member).apply {
        // Switches the feed to basketball, where 7001 is the pinned article.
        sport(football = false)
        tap(A7001)
        on<ArticlePageActivity>()
        until(what = "body, similar news and comments") {
            shown("彗星中锋本森贡献22分13篮板，但未能帮助球队取胜。") != null && shown(A7002) != null && shown(COMMENT_9003) != null
        }
    }

    @Test
    fun articleShowsBodyAndCommentsAndTakesAMembersCommentAndLike() {
        val app = open7001("demo" to "demo1234")
        val text = "comment ${System.nanoTime()}"
        // Sends the comment the way the keyboard's send key does.
        app.view<EditText>(R.id.edit_comment)!!.run { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEND) }
        app.until(what = "the posted comment listed") { app.shown(text) != null }
        // Reads the like count from the server before the tap, so the wait below ends only once
        // the server's count has changed.
        val likes = likes()
        app.click(R.id.section_like)
        app.until(what = "the like on the server") { likes() != likes }
    }

    /** A comment's thread opens in the reply-thread dialog; CommentPageActivity has no caller, started here it lists them too. */
    @Test
    fun commentOpensItsReplyThread() {
        val app = open7001()
        app.tap("NS小编: 同意，今天无解。") // 9001's reply preview
        app.until(what = "the thread's reply") {
            // The reply must show inside the thread dialog's rv_reply list, not just anywhere on
            // screen.
            app.find<View>(R.id.rv_reply)?.let { app.shown("同意，今天无解。", it) } != null
        }
        // Starts CommentPageActivity directly, with comment 9001 of article 7001 under the
        // params_comment_data extra.
        app.top.startActivity(Intent(app.top, CommentPageActivity::class.java)
            .putExtra("params_comment_data", CommentData("9001", "10001", "demo", "", 0, 3, 1, "7001", false, "里德太强了！")))
        app.on<CommentPageActivity>()
        app.until(what = "the page's reply") { app.view<View>(R.id.rv_replyList)?.let { app.shown("同意，今天无解。", it) } != null }
    }

    @Test
    fun teamPagesNewsTabListsItsArticles() {
        val app = AppDriver.start()
        app.sport(football = false)
        app.top.findViewById<TabLayout>(R.id.tabBar).getTabAt(3)!!.view.performClick() // stats
        app.tap("港湾鲨鱼") // team 101, an entity of 7001 only
        app.tap(app.on<TeamPageActivity>().getString(R.string.tab_title_news))
        // The team's news list must hold exactly article 7001.
        app.until(what = "the team's news") { app.titles(R.id.rv_newsList) == listOf(A7001) }
    }

    @Test
    fun reportOfACommentIsStoredByTheServer() {
        val app = open7001("demo" to "demo1234")
        // Counts the stored reports first, so drop(before) leaves only the one this test files.
        val before = TestServer.start().stored("reports").size
        // Walks up from the comment's text through its parents until one holds the option-menu
        // button, then clicks that button.
        generateSequence(app.shown(COMMENT_9003)) { it.parent as? View }.firstNotNullOf { it.findViewById<View>(R.id.iv_option_menu) }.performClick()
        // The menu is a popup window, reached through Robolectric's latest popup and not through
        // the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.bt_report).performClick()
        app.on<ReportActivity>()
        // Picks a report reason and saves. The app must then return to the article page.
        app.click(R.id.rbtn_adsAndCheating).click(R.id.btnSave)
        app.on<ArticlePageActivity>()
        val report = TestServer.start().stored("reports").drop(before).single() as Map<*, *>
        // The report names comment 9003 and the reporter 10001, the demo member's ID.
        assertEquals(listOf("9003", "10001"), listOf(report["source_id"], report["uid"]).map { it.toString() })
    }

    @Test
    fun shareDialogHandsTheArticleToWeChat() {
        val app = open7001()
        app.click(R.id.iv_share).click(R.id.vgWechat)
        // Waits for the share sender's log line ending in "scene 0".
        app.until(what = "WeChat's share") { ShadowLog.getLogsForTag("WechatShareSender").any { it.msg.endsWith("scene 0") } }
        app.click(R.id.iv_share)
        // No assertion follows. The test passes only if the page survives being recreated with the
        // share strip open.
        app.stack.last().first.recreate() // a rotation while the share strip shows recreates the page
    }

    /**
     * Fetches the article from the server on each call, so every check sees the current count.
     */
    private fun likes() = RepoCore.cmsRepo.getArticleContent("7001").blockingFirst().numLike

    private companion object {
        const val COMMENT_9003 = "彗星的防守需要加强。" // by editor
    }
}
