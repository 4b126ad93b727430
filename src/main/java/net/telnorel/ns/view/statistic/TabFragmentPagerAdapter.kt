/*
 * Pages through TabFragment entries, taking each page's fragment and its tab title from the same
 * entry, so titles and pages stay paired; the count and order come straight from the list passed
 * in.
 */
package net.telnorel.ns.view.statistic

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import net.telnorel.ns.entity.TabFragment

class TabFragmentPagerAdapter(
    private var context: Context?, fm: FragmentManager, behavior: Int, val fragments: List<TabFragment>
) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position].fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].name
    }
}
