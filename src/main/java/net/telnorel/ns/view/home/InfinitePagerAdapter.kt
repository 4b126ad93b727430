/*
 * Wraps another PagerAdapter and adds one extra page at each end that shows the real page from the
 * opposite end, so scrolling can wrap around. With zero or one real page, it passes positions
 * through unchanged.
 */
package net.telnorel.ns.view.home

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    private fun realCount(): Int {
        val count = count
        return if (count > 3) count - 2 else count
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = adapter.destroyItem(container, position, `object`)

    override fun getCount(): Int = if (adapter.count <= 1) adapter.count else adapter.count + 2

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Example: three real pages give a count of 5. Position 0 maps to real page 2 and position
        // 4 maps to real page 0, while positions 1 to 3 map to pages 0 to 2.
        val realPage = realCount()
        return if (realPage <= 1) {
            adapter.instantiateItem(container, position)
        } else {
            // The extra first and last pages wrap around to the last and first real pages
            val realPosition: Int = when (position) {
                0 -> realPage - 1
                count - 1 -> 0
                else -> position - 1
            }
            adapter.instantiateItem(container, realPosition)
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = adapter.isViewFromObject(view, `object`)

    override fun getItemPosition(`object`: Any): Int {
        // Every page is reported as gone, so notifyDataSetChanged makes the pager rebuild all of
        // its pages.
        return POSITION_NONE
    }

}
