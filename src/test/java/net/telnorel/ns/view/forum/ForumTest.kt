/*
 * Runs the forum from the app's start against the stub server. It covers group lists and paging, a
 * post's page with comments and likes, writing a post with an image, guest prompts, read-only
 * groups, the sport switch and comment paging. The post helper seeds posts, comments and replies
 * through RepoCore.forumRepo. The UI is then driven through AppDriver and checked by reading
 * titles and comment texts from RecyclerViews. Titles carry nanoTime, so posts from other tests on
 * the same server do not match.
 */
package net.telnorel.ns.view.forum

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.telnorel.api.ContentType
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.entity.ForumArticlePostContent
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.article.CommentSortOrder
import net.telnorel.ns.view.registration.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone
import javax.imageio.ImageIO

/** J22-J24: the forum tab, the post page and writing a post, run from the app's start against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ForumTest {
    /**
     * Saved so restore() can put back the JVM-wide default zone that openHours and one test
     * change. openHours picks an offset of 14 minus the UTC hour: at 09:00 UTC that gives "GMT+5",
     * and at 17:00 UTC "GMT-3". Either way local time reads 14:00.
     */
    private val zone = TimeZone.getDefault()

    // comments are taken 08:00-20:00 (LoginGuard.isWithinOpenHours): the tests run at 14:00 local time
    @Before fun openHours() { TimeZone.setDefault(TimeZone.getTimeZone("GMT" + "%+d".format(14 - ZonedDateTime.now(ZoneOffset.UTC).hour))) }
    @After fun restore() { TimeZone.setDefault(zone) }

    private val demo = "demo" to "demo1234"

    @Test
    fun forumTabListsAGroupsPostsAndLoadsMore() {
        val d = AppDriver.start(member = demo)
        // Eleven posts are seeded, so titles.last() is the newest and must head the list.
        val titles = (1..11).map { d.post("list $it ${System.nanoTime()}") }.map { it.second }
        val list = forumTab(d)
        d.until(what = "the newest posts") { rows(list).firstOrNull() == titles.last() }
        assertEquals(11, list.adapter!!.itemCount) // a page of 10 and the footer
        // Scrolls far past the end, so the count can only pass 11 if the list loads another page.
        list.scrollBy(0, 100_000)
        d.until(what = "more posts") { list.adapter!!.itemCount > 11 }
    }

    @Test
    fun postPageShowsThePostAndItsCommentsTakesACommentAndALike() {
        val d = AppDriver.start(member = demo)
        // One comment, seeded with the text "c0".
        val (id, title) = d.post("page ${System.nanoTime()}", comments = 1)
        val page = openPost(d, title)
        d.until(what = "the post") { page.findViewById<TextView>(R.id.tv_title).text.toString() == title }
        d.until(what = "the comment") { comments(page) == listOf("c0") }
        comment(d, page, "well said")
        // The new comment goes above c0, newest first.
        d.until(what = "the new comment") { comments(page) == listOf("well said", "c0") }
        d.click(R.id.section_like)
        // Fetches the post from the server on each check until it counts one like.
        d.until(what = "the like on the server") { RepoCore.forumRepo.getForumArticleByArticleID(id).blockingFirst().likesCount == 1 }
    }

    @Test
    fun memberWritesAPostWithAnImageAndItHeadsTheList() {
        val d = AppDriver.start(member = demo)
        forumTab(d)
        // Read before the tap, since it decides whether the posting rules page comes first.
        val admitted = RepoCore.localStorageRepo.isForumPostInstructionAdmitted()
        d.click(R.id.fab_post)
        if (!admitted) { // the posting rules first: read to the end, then agree
            d.on<ForumPostInstructionActivity>().findViewById<WebView>(R.id.webview).scrollBy(0, 10_000)
            d.click(R.id.bt_send)
        }
        val editor = d.on<ForumPostActivity>()
        d.click(R.id.iv_add_image)
        // The options list is two parents above an option's text view. until returns the driver,
        // so find runs once more on it.
        val options = d.until(what = "the image options") { d.find<View>(R.id.tvText) != null }.find<View>(R.id.tvText)!!.parent.parent as ListView
        // Picks the album option by its text, not by position.
        val album = (0 until options.childCount).first { options.getChildAt(it).findViewById<TextView>(R.id.tvText).text == editor.getString(R.string.option_image_picking) }
        options.performItemClick(options.getChildAt(album), album, album.toLong())
        // The picked image is a 40 by 30 PNG written to a temp file.
        val png = File.createTempFile("pick", ".png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(editor).receiveResult(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null), Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        d.until(what = "the uploaded image") { d.view<View>(R.id.section_post_image) != null }
        val title = "new ${System.nanoTime()}"
        editor.findViewById<EditText>(R.id.edit_title).setText(title)
        editor.findViewById<EditText>(R.id.edit_content).setText("with a picture")
        d.click(R.id.section_post)
        // After posting, the editor opens the new post's page. The wait ends once that page shows
        // the title.
        d.until(what = "the post's page") { (d.top as? ForumArticlePageActivity)?.findViewById<TextView>(R.id.tv_title)?.text.toString() == title }
        d.top.onBackPressed()
        d.on<MainActivity>()
        val list = currentList(d)
        d.until(what = "the new post on top") { rows(list).firstOrNull() == title }
        // The top row shows its cover because the post has an image.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.iv_Cover).visibility)
    }

    @Test
    fun guestTappingNewPostIsAskedToLogIn() {
        val d = AppDriver.start()
        forumTab(d)
        // On the login prompt, the negative button is the one that leads on to LoginActivity.
        d.click(R.id.fab_post).click(R.id.buttonNegative)
        d.on<LoginActivity>()
    }

    @Test
    fun aReadOnlyGroupsPageShowsNoNewPostButton() {
        val d = AppDriver.start()
        // the basketball groups hold a read-only one
        if ((d.top as MainActivity).selectedIndex != 0) mainTab(d, 0).click(R.id.tbtnSportTypeIsFootball)
        val groups = RepoCore.forumRepo.getForumArticleListGroups(0).blockingFirst()
        forumTab(d)
        val pager = d.view<ViewPager>(R.id.forumPager)!!
        // Waits until the pager's pages match the server's groups in order, so the indexes below
        // are pager positions.
        d.until(what = "the basketball groups") { (pager.adapter as ForumGroupPagerAdapter).fragments.map { it.id } == groups.map { it.id } }
        // indexOfFirst gives -1 if no group matches, so the seed must hold both read-only and open
        // groups.
        pager.currentItem = groups.indexOfFirst { it.readOnly }
        d.until(what = "no new-post button") { d.view<View>(R.id.fab_post) == null }
        pager.currentItem = groups.indexOfFirst { !it.readOnly }
        d.until(what = "the new-post button") { d.view<View>(R.id.fab_post) != null }
    }

    @Test
    fun forumFollowsTheSportSwitch() {
        val d = AppDriver.start()
        forumTab(d)
        val tabs = (d.top.findViewById<View>(R.id.forumPager).parent.parent as View).findViewById<TabLayout>(R.id.tabLayout)
        // 1 minus the selected index flips between 0 and 1, naming the sport not shown.
        val other = 1 - (d.top as MainActivity).selectedIndex
        val names = RepoCore.forumRepo.getForumArticleListGroups(other).blockingFirst().map { it.name }
        // Switches sport on the home tab, then opens the forum tab and waits for the other sport's
        // group names in order.
        mainTab(d, 0).click(R.id.tbtnSportTypeIsFootball)
        mainTab(d, 2).until(what = "the other sport's groups") { (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } == names }
    }

    @Test
    fun postingACommentWhenTenAreShownKeepsTheFirstTen() {
        val d = AppDriver.start(member = demo)
        val page = openPost(d, d.post("ten ${System.nanoTime()}", comments = 10).second)
        d.until(what = "ten comments") { comments(page).size == 10 }
        comment(d, page, "the eleventh")
        // The new comment heads the list.
        d.until(what = "the new comment first") { comments(page).first() == "the eleventh" }
        // The list still shows ten comments after the new one.
        assertEquals(10, comments(page).size)
    }

    @Test
    fun outsideCommentHoursTheNoticeClosesOnOk() {
        val d = AppDriver.start(member = demo)
        val page = openPost(d, d.post("late ${System.nanoTime()}").second)
        // Moves local time to 02:00, outside the comment hours. At 09:00 UTC this gives "GMT-7".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + "%+d".format(2 - ZonedDateTime.now(ZoneOffset.UTC).hour)))
        comment(d, page, "too late")
        val notice = page.supportFragmentManager.fragments.filterIsInstance<NsDialog>().single().requireView()
        assertEquals(page.getString(R.string.forum_can_not_leave_message_now), notice.findViewById<TextView>(R.id.tvTitle).text.toString())
        d.click(R.id.buttonPositive)
        // Pressing OK closes the notice, so its button is gone.
        assertNull(d.find<View>(R.id.buttonPositive))
    }

    @Test
    fun loadMoreCountsTopLevelComments() {
        val d = AppDriver.start(member = demo)
        // Seeds 14 top-level comments and 6 replies on the first one.
        val (_, title) = d.post("more ${System.nanoTime()}", comments = 14, replies = 6)
        val page = openPost(d, title)
        val more = page.findViewById<TextView>(R.id.bt_load_more)
        d.until(what = "the load-more button") { more.isShown }
        // The button offers 4 more: 14 top-level comments less the 10 shown. The 6 replies do not
        // count.
        assertEquals(page.getString(R.string.forum_reply_load_more).format(4), more.text.toString())
        d.click(R.id.bt_load_more).until(what = "no more comments") { page.findViewById<View>(R.id.no_more).isShown }
        // With all comments loaded, the end marker shows and the empty view does not.
        assertFalse(page.findViewById<View>(R.id.view_NoContent).isShown)
    }

    @Test
    fun aNotifiedReplyIsLookedUpAndComesFirst() {
        val d = AppDriver.start(member = demo)
        val (id, _) = d.post("notified ${System.nanoTime()}", comments = 2)
        // Takes the last reply of the by-time list. The page is then expected to list c0 before
        // c1.
        val older = RepoCore.forumRepo.getReplyList(ContentType.FORUM, id, CommentSortOrder.BY_TIME, "0", "10").blockingFirst().list.last()
        // a tap on the notification of that reply opens the post at it
        ForumArticlePageActivity.startWithReply(d.top, id, older.replyID, null)
        val page = d.on<ForumArticlePageActivity>()
        d.until(what = "the notified reply first") { comments(page) == listOf("c0", "c1") }
    }

    /** A post of the member in the first group of the sport on, with [comments] comments, the first of them with [replies] replies. */
    private fun AppDriver.post(title: String, comments: Int = 0, replies: Int = 0): Pair<String, String> {
        // The group comes from the sport selected on MainActivity, so top must be MainActivity
        // whenever post is called.
        val group = RepoCore.forumRepo.getForumArticleListGroups((top as MainActivity).selectedIndex).blockingFirst().first().id
        val id = RepoCore.forumRepo.postForumArticle(group, title, listOf(ForumArticlePostContent(title, 1)), emptyArray()).blockingFirst().articleID
        // Each comment's text is "c" plus its index, and their IDs are kept so replies can target
        // the first one.
        val ids = (0 until comments).map { RepoCore.forumRepo.postReply(id, ContentType.FORUM, listOf(ReplyContent("c$it", 1)), 1, null).blockingFirst().replyID }
        // Replies are posted on the first comment's ID. ids.first() throws if replies are asked
        // for with no comments.
        repeat(replies) { RepoCore.forumRepo.postReply(ids.first(), ContentType.FORUM, listOf(ReplyContent("r$it", 1)), 2, null).blockingFirst() }
        return id to title
    }

    private fun mainTab(d: AppDriver, index: Int): AppDriver {
        // Selects the tab and pumps so the switch takes effect. The driver is returned for
        // chaining.
        d.top.findViewById<TabLayout>(R.id.tabBar).getTabAt(index)!!.select()
        d.pump()
        return d
    }

    /** Opens the forum tab; the list of its first group. */
    private fun forumTab(d: AppDriver): RecyclerView {
        // The forum is tab 2. Waits until its group pager has an adapter.
        mainTab(d, 2).until(what = "the forum groups") { d.view<ViewPager>(R.id.forumPager)?.adapter != null }
        return currentList(d)
    }

    private fun currentList(d: AppDriver): RecyclerView {
        val pager = d.top.findViewById<ViewPager>(R.id.forumPager)
        // Takes the current page's fragment from the adapter's list, not from the fragment
        // manager.
        val page = (pager.adapter as ForumGroupPagerAdapter).fragments[pager.currentItem].fragment
        // Waits for the fragment's view. The list ID comes from the net.telnorel.api R class.
        return d.until(what = "the group's list") { page.view != null }.let { page.requireView().findViewById(net.telnorel.api.R.id.rv_forum_article) }
    }

    /**
     * Reads only the children laid out now, skipping rows without tv_title, such as the footer.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }

    private fun openPost(d: AppDriver, title: String): ForumArticlePageActivity {
        val list = forumTab(d)
        d.until(what = "the post in the list") { rows(list).firstOrNull() == title }
        list.getChildAt(0).performClick()
        return d.on()
    }

    /**
     * Returns the texts of the comment rows laid out now, top to bottom.
     */
    private fun comments(page: Activity): List<String> {
        val list = page.findViewById<RecyclerView>(R.id.rv_comment)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_comment).text.toString() }
    }

    /** Types a comment and sends it from the keyboard. */
    private fun comment(d: AppDriver, page: Activity, text: String) {
        val edit = page.findViewById<EditText>(R.id.edit_comment)
        edit.setText(text)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // pump lets the send run before the caller checks the page.
        d.pump()
    }
}
