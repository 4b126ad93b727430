package net.telnorel.ns.view.match.list

import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.TestServer
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.match.detail.MatchPageActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

/** J15: the matches tab lists a league's day of matches, follows pushed scores and opens a match. */
@RunWith(RobolectricTestRunner::class)
class MatchListTabTest {
    private val zone = TimeZone.getDefault()

    @Before fun today() = TimeZone.setDefault(zoneWhereNowIs10())

    @After fun restore() = TimeZone.setDefault(zone)

    @Test
    fun leagueTabListsItsMatchesAndAPushedScoreChangesARow() {
        val d = AppDriver.start()
        d.openMatchesTab(football = false)
        val shown = { d.until(what = "the live NBA match's row") { d.row("港湾鲨鱼") != null }.row("港湾鲨鱼")!! }
        val home = shown().findViewById<TextView>(R.id.tv_homeScore).text.toString().toInt() + 1
        val away = shown().findViewById<TextView>(R.id.tv_awayScore).text.toString().toInt()
        TestServer.start().setScore(3001, home, away)
        d.until(what = "the pushed score") { shown().findViewById<TextView>(R.id.tv_homeScore).text.toString() == "$home" }
    }

    @Test
    fun aNotStartedMatchOpensOnItsStartTime() {
        val d = AppDriver.start()
        d.openMatchesTab(football = false)
        d.tab(R.id.pagerTab, "CBA")
        d.until(what = "the CBA match's row") { d.row("翡翠飞龙") != null }.row("翡翠飞龙")!!.performClick()
        val page = d.on<MatchPageActivity>()
        val start = page.intent.getParcelableExtra<MatchEntry>("param_match_entry")!!.date
        val expected = SimpleDateFormat(page.getString(R.string.match_start_time)).format(Date(start))
        d.until(what = "the start time") { d.view<TextView>(R.id.tv_info)?.text?.toString() == expected }
    }
}

/**
 * The seed's matches lie hours before and after the stub server's start, and the list shows one local day: in a
 * zone where it is now 10:00 the matches of the last hours and the next few are on today's list at any hour.
 */
fun zoneWhereNowIs10(): TimeZone {
    var minutes = 600 - System.currentTimeMillis() / 60_000 % 1440
    if (minutes < -720) minutes += 1440
    return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", if (minutes < 0) "-" else "+", abs(minutes) / 60, abs(minutes) % 60))
}

/** Selects the tab titled [title] of the shown TabLayout [id], as a tap would. */
fun AppDriver.tab(id: Int, title: String): AppDriver {
    val tab = { view<TabLayout>(id)?.let { b -> (0 until b.tabCount).map { b.getTabAt(it)!! }.firstOrNull { it.text == title } } }
    until(what = "tab $title") { tab() != null }
    tab()!!.view.performClick()
    pump()
    return this
}

/** From MainActivity: the matches tab, on basketball or football. */
fun AppDriver.openMatchesTab(football: Boolean): AppDriver {
    tab(R.id.tabBar, top.getString(R.string.tab_schedule))
    val sport = { view<ToggleButton>(R.id.tbtnSportTypeIsFootball) }
    if (until(what = "the sport toggle") { sport() != null }.let { sport()!!.isChecked != football }) sport()!!.performClick()
    pump()
    return this
}

/** The shown match list row whose home team is [homeName]. */
fun AppDriver.row(homeName: String): View? = shownViews().firstOrNull { it.id == R.id.tv_homeName && (it as TextView).text == homeName }
    ?.let { name -> generateSequence<View>(name) { it.parent as? View }.firstOrNull { it.parent is RecyclerView } }
