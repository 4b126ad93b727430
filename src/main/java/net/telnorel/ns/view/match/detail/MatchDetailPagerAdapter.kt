/*
 * Builds the tab pages of a match detail screen from the match status. PREPARED gives roster and
 * match history. PLAYING gives roster, incidents and live. FINISHED gives roster, incidents and
 * live history, and any other status gives no tabs. The pair list is built on the first call to
 * getCount, getItem or getPageTitle and is never rebuilt. That makes the tab set fixed by the
 * status passed in, and fragment and title at the same index always belong together.
 */
package net.telnorel.ns.view.match.detail

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.telnorel.def.ns.R

class MatchDetailPagerAdapter(
    private val matchEntry: net.telnorel.ns.entity.MatchEntry,
    private val status: net.telnorel.ns.entity.MatchStatus,
    private val resources: Resources,
    private val league: net.telnorel.api.League,
    behavior: Int,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    /**
     * Lazy, so one LiveFragment instance serves both the PLAYING tab and the
     * startLiveUpdates/stopLiveUpdates calls.
     */
    private val liveFragment by lazy {
        LiveFragment.newInstance(matchEntry)
    }

    private val fragmentWithTitlePairs: List<Pair<Fragment, String>> by lazy {
        // Each branch creates new fragment instances, except the live tab, which reuses
        // liveFragment. The else branch yields an empty list, so getCount returns 0.
        when (status) {
            net.telnorel.ns.entity.MatchStatus.PREPARED -> listOf(
                Pair(
                    FootballRosterFragment.newInstance(matchEntry),
                    resources.getString(R.string.tab_title_roster)
                ),
                Pair(
                    FootballMatchHistoryFragment.newInstance(matchEntry, league),
                    resources.getString(R.string.tab_title_matchHistory)
                )
            )
            net.telnorel.ns.entity.MatchStatus.PLAYING -> listOf(
                Pair(
                    FootballRosterFragment.newInstance(matchEntry),
                    resources.getString(R.string.tab_title_roster)
                ),
                Pair(
                    FootballIncidentFragment.newInstance(matchEntry),
                    resources.getString(R.string.tab_title_incident)
                ),
                Pair(
                    liveFragment,
                    resources.getString(R.string.tab_title_live)
                )
            )
            net.telnorel.ns.entity.MatchStatus.FINISHED -> listOf(
                Pair(
                    FootballRosterFragment.newInstance(matchEntry),
                    resources.getString(R.string.tab_title_roster)
                ),
                Pair(
                    FootballIncidentFragment.newInstance(matchEntry),
                    resources.getString(R.string.tab_title_incident)
                ),
                Pair(
                    GameHistoryFragment.newInstance(matchEntry),
                    resources.getString(R.string.tab_title_liveHistory)
                )
            )
            else -> listOf<Pair<Fragment, String>>()
        }
    }

    override fun getCount(): Int = fragmentWithTitlePairs.size

    /**
     * Position must lie in 0 until getCount(). For example, with PLAYING, position 2 returns
     * liveFragment and getPageTitle(2) returns the tab_title_live string.
     */
    override fun getItem(position: Int): Fragment = fragmentWithTitlePairs[position].first

    override fun getPageTitle(position: Int): CharSequence? = fragmentWithTitlePairs[position].second

    /**
     * Reading liveFragment creates it on first access, even when the status gave no live tab.
     */
    fun startLiveUpdates() {
        liveFragment.scrollChatToBottom()
    }

    fun stopLiveUpdates() {
        liveFragment.sendMessage()
    }
}
