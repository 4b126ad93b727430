/*
 * Supplies pager pages from a list of ForumArticleGroupFragment entries, one page per entry, using
 * each entry's fragment as the page and its name as the tab title.
 */
package net.telnorel.ns.view.forum

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.telnorel.ns.entity.ForumArticleGroupFragment

class ForumGroupPagerAdapter(
        private val context: Context?,
        fm: FragmentManager,
        val fragments: List<ForumArticleGroupFragment>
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
