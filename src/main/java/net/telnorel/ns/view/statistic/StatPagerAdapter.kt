/*
 * Serves a fixed list of statistic fragments to a ViewPager and returns them as given, without
 * creating new instances. Each tab title comes only from the league and the position, so the
 * caller must order the fragments to match those titles.
 */
package net.telnorel.ns.view.statistic

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import net.telnorel.def.ns.R
import net.telnorel.api.League

/**
 * 统计资料pager
 */
class StatPagerAdapter(
    private var context: Context?,
    private var fragments: List<Fragment>,
    private var type: League,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * NBA and CBA get two titles (team, player), and every other league gets four (points, player
     * rank, team rank, schedule). A position with no title, such as 2 under NBA, yields an empty
     * string, and a null context throws at the !! read.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        var s = ""
        when (type) {
            League.NBA, League.CBA -> {
                if (position == 0) {
                    s = context!!.getString(R.string.stat_tab_team)
                } else if (position == 1) {
                    s = context!!.getString(R.string.stat_tab_player)
                }
            }
            else -> {
                if (position == 0) {
                    s = context!!.getString(R.string.stat_tab_points)
                } else if (position == 1) {
                    s = context!!.getString(R.string.stat_tab_player_rank)
                } else if (position == 2) {
                    s = context!!.getString(R.string.stat_tab_team_rank)
                } else if (position == 3) {
                    s = context!!.getString(R.string.tab_schedule)
                }
            }
        }
        return s
    }
}
