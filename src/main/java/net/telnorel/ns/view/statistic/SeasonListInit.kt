/*
 * Supplies the lazy initializer for the season list LiveData; fetchSeasonList treats its unset
 * value as empty.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.SeasonEntry

object SeasonListInit : () -> MutableLiveData<List<SeasonEntry>> {
    override fun invoke() = MutableLiveData<List<SeasonEntry>>()
}
