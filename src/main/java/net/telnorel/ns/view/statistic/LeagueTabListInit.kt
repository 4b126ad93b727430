/*
 * Supplies the lazy initializer for the league tab list LiveData, which starts with no value.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.TabEntry

object LeagueTabListInit : () -> MutableLiveData<List<TabEntry>> {
    override fun invoke() = MutableLiveData<List<TabEntry>>()
}
