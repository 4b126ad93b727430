/*
 * Forwards each change in the observed banner data set to the infinite pager adapter.
 */
package net.telnorel.ns.view.home

import android.database.DataSetObserver

class BannerDataObserver(private val adapter: InfinitePagerAdapter) : DataSetObserver() {
    override fun onChanged() {
        adapter.notifyDataSetChanged()
    }
}
