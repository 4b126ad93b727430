package net.telnorel.ns.view.statistic

import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import net.telnorel.api.League
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.texts
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J18-J21: the stats tab, its "show all" lists, and the player and team pages, from the app's start (seeded leagues). */
@RunWith(RobolectricTestRunner::class)
class StatisticsPagesTest {
    private lateinit var app: AppDriver

    private fun str(id: Int) = app.top.getString(id)

    /** Starts the app, taps the stats tab and sets its sport toggle to football or basketball. */
    private fun statsTab(football: Boolean, member: Pair<String, String>? = null) {
        app = AppDriver.start(member)
        tap(app.top.window.decorView, str(R.string.tab_stat))
        val toggle = app.until(what = "sport toggle") { app.view<View>(R.id.tbtnSportTypeIsFootball) != null }.view<ToggleButton>(R.id.tbtnSportTypeIsFootball)!!
        if (toggle.isChecked != football) tap(toggle)
    }

    private fun tap(v: View) {
        v.performClick()
        app.pump()
    }

    /** Taps the row, tab or button that shows [text] under [root], as a finger would. */
    private fun tap(root: View, text: String) {
        var v: View? = app.until(what = "\"$text\"") { app.shown(text, root) != null }.let { app.shown(text, root) }
        while (v != null && !v.isClickable && v !is TabLayout.TabView) v = v.parent as? View
        v!!.performClick()
        app.pump()
    }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.filter { it.isAdded }.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The view of the [F] page of [league] in the stats tab, once its texts hold all of [shows]. */
    private inline fun <reified F : Fragment> page(league: League, vararg shows: String): View {
        val find = { fragments((app.top as FragmentActivity).supportFragmentManager)
            .filterIsInstance<F>().firstOrNull { it.arguments?.get("param_league") == league }?.view }
        return app.until(what = "${F::class.java.simpleName} of $league showing ${shows.toList()}") { find()?.let { texts(it).containsAll(shows.toList()) } == true }
            .let { find()!! }
    }

    /** The tabs of the league whose [page] is shown (a page sits in the league's pager, under its tabs). */
    private fun leagueTabs(page: View): View = (page.parent.parent as View).findViewById(R.id.pagerTab)

    /** The heart of the page's toolbar, once shown. */
    private fun heart() = app.until(what = "heart") { app.view<View>(R.id.actionInterestSwitch) != null }.view<ActionMenuItemView>(R.id.actionInterestSwitch)!!.itemData

    /** The ids of the signed-in member's favourites on the server. */
    private fun favourites() = with(RepoCore.rosterRepo) { getUserFavoriteEntityList().blockingFirst().flaten().map { it.id } }

    /** Taps the page's heart: entity [id] changes on the server and the heart shows it; a second tap changes it back. */
    private fun togglesFavourite(id: String) {
        val was = id in favourites()
        app.click(R.id.actionInterestSwitch)
        app.until(what = "favourite changed on the server") { (id in favourites()) != was }
        app.until(what = "heart shows the new state") { heart().isChecked == !was && heart().isEnabled }
        app.click(R.id.actionInterestSwitch)
        app.until(what = "favourite changed back") { (id in favourites()) == was }
    }

    @Test
    fun statsTabShowsStandingsLeadersAndScheduleByRound() {
        statsTab(football = true)
        val tabs = leagueTabs(page<StatTabTeamPointStandingFragment>(League.PREMIER, "河畔FC", "北桥联"))
        tap(tabs, str(R.string.stat_tab_player_rank))
        page<StatTabPlayerFragment>(League.PREMIER, "进球", "卢卡·费拉里", "萨米·奥卡福")
        tap(tabs, str(R.string.stat_tab_team_rank))
        page<StatTabTeamFragment>(League.PREMIER, "河畔FC", "北桥联")
        tap(tabs, str(R.string.tab_schedule))
        val schedule = page<StatTabMatchFragment>(League.PREMIER)
        // the season opens on its last round (38), which has no matches
        app.until(what = "empty round") { schedule.findViewById<View>(R.id.view_NoContent).isShown }
        schedule.findViewById<View>(R.id.spinner_round).performClick()
        val rounds = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.lv_round)
        rounds.performItemClick(rounds.adapter.getView(19, null, rounds), 19, rounds.adapter.getItemId(19)) // round 20
        page<StatTabMatchFragment>(League.PREMIER, "北桥联", "河畔FC")
        // the card's score reads home score then away score (2:1), not a jersey number
        val score = schedule.findViewById<TextView>(R.id.tv_score).text.toString()
        assertTrue("score text \"$score\"", score.startsWith("2") && score.endsWith("1"))
        tap(schedule.findViewById(R.id.section_forward))
        app.until(what = "round 21") { schedule.findViewById<TextView>(R.id.tv_home)?.text == "河畔FC" }
    }

    @Test
    fun showAllListsTheLeadersUnderTheStatsTitle() {
        statsTab(football = true)
        val tabs = leagueTabs(page<StatTabTeamPointStandingFragment>(League.PREMIER))
        tap(tabs, str(R.string.stat_tab_player_rank))
        val players = page<StatTabPlayerFragment>(League.PREMIER, "助攻")
        (app.shown("助攻", players)!!.parent as View).findViewById<View>(R.id.tv_showAll).performClick()
        app.on<TopPlayerListActivity>()
        app.until(what = "assist leaders") { texts(app.view(R.id.rv_playerList)).containsAll(listOf("汤姆·哈特", "萨米·奥卡福", "卢卡·费拉里")) }
        val playersTitle = app.view<TextView>(R.id.tvTitle)!!.text.toString()
        app.top.onBackPressed()
        tap(tabs, str(R.string.stat_tab_team_rank))
        val teams = page<StatTabTeamFragment>(League.PREMIER, "进球")
        (app.shown("进球", teams)!!.parent as View).findViewById<View>(R.id.tv_showAll).performClick()
        app.on<TopTeamListActivity>()
        app.until(what = "team goal leaders") { texts(app.view(R.id.rv_teamList)).containsAll(listOf("河畔FC", "北桥联")) }
        // each list is titled with its stat
        assertEquals(listOf("助攻", "进球").map { String.format(str(R.string.top_stat_title), it) },
            listOf(playersTitle, app.view<TextView>(R.id.tvTitle)!!.text.toString()))
        // a ranking that only reorders the teams numbers every row anew
        val list = app.view<RecyclerView>(R.id.rv_teamList)!!
        val adapter = list.adapter as TeamStatAdapter
        val leader = adapter.currentList.last().name
        adapter.submitList(adapter.currentList.reversed())
        app.until(what = "renumbered rows") { list.findViewHolderForAdapterPosition(0)?.itemView?.let { texts(it).containsAll(listOf("No.1", leader)) } == true }
    }

    @Test
    fun playerPageShowsTheProfileAMemberMakesThePlayerAFavouriteAndTheBackArrowClosesIt() {
        statsTab(football = false, member = "demo" to "demo1234")
        tap(page<StatTabPlayerFragment>(League.NBA, "马库斯·里德"), "马库斯·里德")
        app.on<PlayerPageActivity>()
        tap(app.view(R.id.pagerTab)!!, str(R.string.player_title_profile))
        app.until(what = "profile") { texts(app.top.window.decorView).containsAll(listOf("Marcus Reed", "191cm", "杜克大学")) }
        togglesFavourite("1001")
        app.click(R.id.vgNav).on<MainActivity>() // the toolbar's back arrow closes the page
    }

    @Test
    fun teamPageShowsLineupAndScheduleAndAMemberTogglesTheFavourite() {
        statsTab(football = false, member = "demo" to "demo1234")
        tap(page<StatTabTeamPointStandingFragment>(League.NBA, "港湾鲨鱼"), "港湾鲨鱼")
        app.on<TeamPageActivity>()
        tap(app.view(R.id.pagerTab)!!, str(R.string.team_title_lineup))
        app.until(what = "lineup") { texts(app.view(R.id.rv_rosterList)).containsAll(listOf("马库斯·里德", "伊莱·卡特")) }
        tap(app.view(R.id.pagerTab)!!, str(R.string.team_title_match_schedule))
        app.until(what = "schedule") { texts(app.view(R.id.rv_List)).containsAll(listOf("东港彗星", "104", "110")) }
        togglesFavourite("101")
    }
}
