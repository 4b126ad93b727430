package net.telnorel.ns.view.home

import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J7-J9 from the app's start: the home feed, its banners and its topics (articles of stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp") // a tall screen lays out the whole feed
class HomeFeedTest {
    @Test
    fun feedListsTheServersArticlesAndASortReordersThem() {
        val app = AppDriver.start()
        app.sport(football = false) // basketball: 7001 pin-top, then 7005 and 7002 by date
        app.until(what = "latest basketball articles") { app.titles(R.id.recyclerView) == listOf(A7001, A7005, A7002) }
        app.click(R.id.actionSort)
        app.stack.last().first.recreate() // a rotation while the sort dialog shows: it closes, the button opens it again
        app.click(R.id.actionSort)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_order_by_heat).performClick()
        app.until(what = "hottest first") { app.titles(R.id.recyclerView) == listOf(A7001, A7002, A7005) }
    }

    @Test
    fun bannerOpensItsPage() {
        val app = AppDriver.start()
        val pager = app.view<ViewPager>(R.id.bannerPager)!!
        app.until(what = "banner 3") { (app.shown("季后赛前瞻专题") != null).also { if (!it) pager.currentItem++ } } // swiping
        app.tap("季后赛前瞻专题") // banner 3: topic 1
        assertEquals("季后赛前瞻专题", app.on<TopicListActivity>().title)
        app.until(what = "topic 1's article") { app.titles(R.id.rv_newsList) == listOf(A7001) }
    }

    @Test
    fun topicListsAllItsArticlesAsItsHeaderCounts() {
        val app = AppDriver.start()
        app.sport(football = true)
        app.top.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        app.tap("转会风云") // topic 2: 7003, and 7004 with audio
        val count = app.on<TopicListActivity>().getString(R.string.label_topic_count_string_format, "2")
        app.until(what = "topic 2's articles") { app.titles(R.id.rv_newsList) == listOf(A7004, A7003) }
        assertNotNull("header $count", app.shown(count))
    }

    internal companion object {
        const val A7001 = "里德狂砍41分 鲨鱼主场力克彗星"
        const val A7002 = "数据解读：彗星的防守为何突然变强"
        const val A7003 = "英超第20轮：北桥联2-1逆转河畔"
        const val A7004 = "转会传闻：费拉里或将续约至2030年"
        const val A7005 = "CBA综述：飞龙六连胜领跑"
    }
}

/** Sets the home page's sport toggle (checked: football). */
internal fun AppDriver.sport(football: Boolean) {
    until(what = "the first feed") { titles(R.id.recyclerView).isNotEmpty() } // a user toggles the feed they see,
    pump(1000) // once it has settled: a toggle during the first load gets both sports' articles
    if (view<ToggleButton>(R.id.tbtnSportTypeIsFootball)!!.isChecked != football) click(R.id.tbtnSportTypeIsFootball)
}

/** Titles of the list's article rows, top down (the feed's header of banners and matches left out). */
internal fun AppDriver.titles(list: Int) = view<RecyclerView>(list)!!.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    .filter { it.findViewById<View>(R.id.bannerPager) == null }
    .mapNotNull { it.findViewById<TextView>(R.id.tv_title)?.takeIf { t -> t.isShown }?.text?.toString() }
