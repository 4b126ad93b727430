/*
 * Supplies the tab pages of a match detail pager. Each page is a fragment paired with its
 * localized title, chosen once from the match status and league given to the constructor. The
 * pager framework reads the count, fragments and titles from that one lazily built list. startLive
 * and stopLive forward calls to the live page through a shared lazy instance.
 */
package net.telnorel.ns.view.match.detail

import android.content.res.Resources

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import net.telnorel.api.League
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.view.article.NewsTpFragment
import net.telnorel.ns.view.article.PageType
import net.telnorel.def.ns.R

/**
 * All inputs are fixed at construction, so a status change such as PLAYING to FINISHED needs a new
 * adapter to show different tabs.
 */
class MatchPagerAdapter(private val matchEntry: MatchEntry,
                        private val status: MatchStatus,
                        private val resources: Resources,
                        private val league: League,
                        private val mode: Int,
                        fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Lazy, so one instance serves both the PLAYING Live tab and the startLive/stopLive calls;
     * those calls create it even for statuses whose tab list never includes it.
     */
    private val liveFragment by lazy { LiveFragment.newInstance(matchEntry) }

    // Tabs depend on the match status and the league
    private val fragmentWithTitlePairs: List<Pair<Fragment, String>> by lazy {
        // Built on first access and then cached, so every getItem call for a position returns the
        // same fragment instance. The news tab, where present, is keyed by the home and away
        // entity ids.
        when (status) {
            // Before the match, NBA gets roster, compare, history and news (4 tabs); CBA drops
            // news (3); FIBA drops history (3). Every other league falls to the football roster
            // and history pages (2).
            MatchStatus.PREPARED ->
                if (league == League.NBA)
                    listOf(
                            Pair(RosterFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_roster)),
                            Pair(MatchStatCompareFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_compare)),
                            Pair(MatchHistoryFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_matchHistory)),
                            Pair(NewsTpFragment.newInstance(listOf(matchEntry.homeEntityId, matchEntry.awayEntityId), PageType.MATCHPAGE, league, mode), resources.getString(R.string.tab_title_news))
                    )
                else if (league == League.CBA)
                    listOf(
                            Pair(RosterFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_roster)),
                            Pair(MatchStatCompareFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_compare)),
                            Pair(MatchHistoryFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_matchHistory))
                    )
                else if (league == League.FIBA)
                    listOf(
                            Pair(RosterFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_roster)),
                            Pair(MatchStatCompareFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_compare)),
                            Pair(NewsTpFragment.newInstance(listOf(matchEntry.homeEntityId, matchEntry.awayEntityId), PageType.MATCHPAGE, league, mode), resources.getString(R.string.tab_title_news))
                    )
                else
                    listOf(
                            Pair(FootballRosterFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_roster)),
                            Pair(FootballMatchHistoryFragment.newInstance(matchEntry, league), resources.getString(R.string.tab_title_matchHistory))
                    )

            // During the match the Live tab comes first and uses the shared liveFragment; CBA
            // shows live and stat only, and every other league adds news.
            MatchStatus.PLAYING ->
                if (league == League.CBA)
                    listOf(
                            Pair(liveFragment, resources.getString(R.string.tab_title_live)),
                            Pair(MatchStatFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_stat))
                    )
                else
                    listOf(
                            Pair(liveFragment, resources.getString(R.string.tab_title_live)),
                            Pair(MatchStatFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_stat)),
                            Pair(NewsTpFragment.newInstance(listOf(matchEntry.homeEntityId, matchEntry.awayEntityId), PageType.MATCHPAGE, league, mode), resources.getString(R.string.tab_title_news))
                    )

            // After the match, CBA gets compare, stat and live history, and all other leagues add
            // news, giving 3 or 4 tabs.
            MatchStatus.FINISHED ->
                if (league == League.CBA)
                    listOf(
                            Pair(MatchStatCompareFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_compare)),
                            Pair(MatchStatFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_stat)),
                            Pair(GameHistoryFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_liveHistory))
                    )
                else
                    listOf(
                            Pair(MatchStatCompareFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_compare)),
                            Pair(MatchStatFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_stat)),
                            Pair(GameHistoryFragment.newInstance(matchEntry), resources.getString(R.string.tab_title_liveHistory)),
                            Pair(NewsTpFragment.newInstance(listOf(matchEntry.homeEntityId, matchEntry.awayEntityId), PageType.MATCHPAGE, league, mode), resources.getString(R.string.tab_title_news))
                    )
            else ->
                emptyList()
        }
    }

    /**
     * For any status other than the three handled, the list is empty and the pager shows no pages.
     */
    override fun getCount(): Int = fragmentWithTitlePairs.size
    /**
     * Position must lie in 0 until getCount(); any index outside that range throws
     * IndexOutOfBoundsException from the list lookup.
     */
    override fun getItem(position: Int): Fragment = fragmentWithTitlePairs[position].first
    override fun getPageTitle(position: Int): CharSequence = fragmentWithTitlePairs[position].second

    fun startLive(){
        liveFragment.scrollChatToBottom()
    }

    fun stopLive(){
        liveFragment.sendMessage()
    }

}
