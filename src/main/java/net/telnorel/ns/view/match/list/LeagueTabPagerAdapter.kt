/*
 * Supplies the tab pages for one league's match lists in a ViewPager, building one
 * MatchTabFragment per list type up front. The pager asks getCount how many pages exist, pulls
 * them by position through getItem and titles them with getPageTitle, while setPrimaryItem records
 * whichever fragment is currently in front.
 */
package net.telnorel.ns.view.match.list

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.telnorel.def.ns.R
import net.telnorel.api.League

class LeagueTabPagerAdapter(private val context: Context?, private val league: League, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Updated from setPrimaryItem; null until the pager first picks a primary page.
     */
    var currentFragment: MatchTabFragment? = null
        private set
    private val fragments = listOf<Fragment>(
        MatchTabFragment.newInstance(MatchListType.LATEST, league),
        MatchTabFragment.newInstance(MatchListType.LIKE, league)
    )

    fun getFragments() = fragments

    /**
     * Every branch returns 1, so only position 0, the LATEST fragment, is paged in for any of
     * these leagues.
     */
    override fun getCount(): Int {
        return when (league) {
            League.NBA -> 1
            League.FIBA -> 1
            League.PREMIER -> 1
            League.SERIE_A -> 1
            League.LA_LIGA -> 1
            League.FRAD1 -> 1
            League.BUNDESLIGA -> 1
            League.CBA -> 1
            League.K -> 1
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when(position) {
            0 -> context!!.getString(R.string.matchtabLatest)
            1 -> context!!.getString(R.string.matchtabLike)
            else -> ""
        }

    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (currentFragment != obj) {
            currentFragment = obj as MatchTabFragment
        }
        super.setPrimaryItem(container, position, obj)
    }

    override fun getItem(position: Int): MatchTabFragment {
        return fragments[position] as MatchTabFragment
    }
}
