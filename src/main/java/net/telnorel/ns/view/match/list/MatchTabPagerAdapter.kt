/*
 * Pages a caller-supplied list of TabFragment entries, taking each page's title from its name and
 * its page from its fragment, which must be a MatchListSubFragment or getItem throws.
 */
package net.telnorel.ns.view.match.list

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.telnorel.ns.entity.TabFragment

class MatchTabPagerAdapter(private val context: Context?, fm: FragmentManager, behavior : Int, val fragments: List<TabFragment>) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].name
    }

    override fun getItem(position: Int): MatchListSubFragment {
        return fragments[position].fragment as MatchListSubFragment
    }
}
