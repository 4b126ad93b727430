/*
 * Opens match pages from the matches tab, using the match list helpers. It then checks the score,
 * play-by-play, chat, lineup and incidents against the test server, which also pushes new scores
 * and incidents. Before each test the default time zone is swapped for one where it is now 10:00,
 * so the seed's matches fall on today's list, and the zone is restored afterwards. open() taps a
 * row and returns the MatchPageActivity that on() waits for. Two tests leave the page and come
 * back to check that rejoining or reloading history lists each entry once.
 */
package net.telnorel.ns.view.match.detail

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.TestServer
import net.telnorel.ns.view.match.list.openMatchesTab
import net.telnorel.ns.view.match.list.row
import net.telnorel.ns.view.match.list.tab
import net.telnorel.ns.texts
import net.telnorel.ns.view.match.list.zoneWhereNowIs10
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.TimeZone

/** J16 and J17: the basketball and football match pages, opened from the matches tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp") // tall enough for every incident row
class MatchPageScreenTest {
    private val zone = TimeZone.getDefault()

    @Before fun today() = TimeZone.setDefault(zoneWhereNowIs10())

    @After fun restore() = TimeZone.setDefault(zone)

    private fun AppDriver.open(homeName: String, football: Boolean): MatchPageActivity {
        openMatchesTab(football)
        // until returns the driver, so row() is looked up again after the wait and not taken from
        // inside the lambda.
        until(what = "the row of $homeName") { row(homeName) != null }.row(homeName)!!.performClick()
        return on()
    }

    @Test
    fun basketballLivePageShowsScorePlayByPlayAndAMembersChatMessage() {
        // Sets match 3001 to 88 for home and 86 for away before launch.
        TestServer.start().setScore(3001, 88, 86)
        // A logged-in member, since the chat message is sent as a member.
        val d = AppDriver.start(member = "demo" to "demo1234")
        d.open("港湾鲨鱼", football = false)
        // The page shows away before home, so setScore(3001, 88, 86) reads "86 : 88".
        d.until(what = "the score") { d.view<TextView>(R.id.tv_info)?.text.toString() == "86 : 88" }
        d.until(what = "the play-by-play") { texts(d.view(R.id.rv_liveMessage)).any { it.contains("里德三分命中") } }
        d.pump(600) // the page shows at most one chat update per 500 ms: a user types after the history has shown
        // The nanoTime suffix makes the text unique, so chat history from an earlier run cannot
        // satisfy the check.
        val msg = "defence wins ${System.nanoTime()}"
        d.until(what = "the chat input") { d.view<EditText>(R.id.edit_chatMessage) != null }.view<EditText>(R.id.edit_chatMessage)!!.setText(msg)
        d.click(R.id.btn_send)
        d.until(what = "the chat message") { texts(d.view(R.id.rv_chatroom)).any { it.contains(msg) } }
    }

    @Test
    fun playByPlayHoldsEachEntryOnceAfterThePageRejoinsItsChannel() {
        val d = AppDriver.start()
        d.open("港湾鲨鱼", football = false)
        // Re-reads the adapter's current list on each call and gives an empty list while the view
        // or a ListAdapter is missing.
        val entries = { (d.view<RecyclerView>(R.id.rv_liveMessage)?.adapter as? ListAdapter<*, *>)?.currentList.orEmpty() }
        d.until(what = "the play-by-play") { entries().isNotEmpty() }
        val first = entries().size
        // the user leaves the page and comes back: it leaves its channel and joins it again
        val page = d.stack.last().first
        // Robolectric's controller pauses and stops the page as leaving it would, and the 1.5 s
        // pump lets it leave its channel.
        page.pause().stop()
        d.pump(1500)
        page.restart().resume()
        // After restart and resume, 3 s gives any replayed entries time to arrive before the two
        // asserts: the same size, and no entry twice.
        d.pump(3000)
        assertEquals(first, entries().size)
        assertEquals(entries().distinct(), entries())
    }

    @Test
    fun footballLivePageShowsRosterAndIncidentsAndAPushedIncidentAddsARowOnce() {
        val d = AppDriver.start()
        d.open("河畔FC", football = true)
        d.until(what = "the lineup") { texts(d.view(R.id.rv_lineup)).any { it.contains("卢卡·费拉里") } }
        d.tab(R.id.pagerTab, d.top.getString(R.string.tab_title_incident))
        // Counts adapter items, or 0 while the list or its adapter is missing.
        val rows = { d.view<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0 }
        d.until(what = "the incidents") { texts(d.view(R.id.recyclerView)).any { it.contains("萨米·奥卡福") } }
        val before = rows()
        TestServer.start().addIncident(3003, 3, "away", 2004, 0) // a yellow card
        d.until(what = "the pushed incident") { rows() == before + 1 }
        // the user leaves the page and opens it again: its history holds the card, listed once
        d.top.onBackPressed()
        d.open("河畔FC", football = true)
        d.tab(R.id.pagerTab, d.top.getString(R.string.tab_title_incident))
        // The extra second after the first rows appear lets a duplicate of the card arrive before
        // the count is compared.
        d.until(what = "the incidents again") { rows() > 0 }.pump(1000)
        assertEquals(before + 1, rows())
    }

    @Test
    fun finishedFootballPageShowsItsGoalsAndNoneOfAnotherMatch() {
        val d = AppDriver.start()
        // a goal of 汤姆·哈特, who plays no part in the finished match, is pushed to the live match's page first
        d.open("河畔FC", football = true)
        // text.toString() on a null text gives "null", so contains(":") stays false until the
        // score shows.
        val score = { d.view<TextView>(R.id.tv_info)?.text.toString() }
        d.until(what = "the live score") { score().contains(":") }
        val was = score()
        // Pushes a home goal to match 3003, the live match, before the finished match is opened.
        TestServer.start().addIncident(3003, 1, "home", 2002, 0)
        d.until(what = "the goal's score") { score() != was }
        d.top.onBackPressed()
        d.click(R.id.iv_datePicker) // the finished match was two days ago
        // Two days back, counted in the swapped default zone.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, -2) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        d.until(what = "the finished match's row") { d.row("北桥联") != null }.row("北桥联")!!.performClick()
        d.on<MatchPageActivity>()
        d.tab(R.id.pagerTab, d.top.getString(R.string.tab_title_incident))
        d.until(what = "the goals") {
            // The finished match's incidents: one row for one player and two rows for another.
            texts(d.view(R.id.recyclerView)).let { it.contains("卢卡·费拉里") && it.count { t -> t == "萨米·奥卡福" } == 2 }
        }
        d.pump(1000)
        // The goal pushed to match 3003 must not appear among this match's incidents.
        assertFalse(texts(d.view(R.id.recyclerView)).contains("汤姆·哈特"))
    }
}
