package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.SeasonEntry

/**
 * Lazy initializer for subSeasonList. It starts with no value set.
 */
object SubSeasonListInit : () -> MutableLiveData<List<SeasonEntry>> {
    override fun invoke() = MutableLiveData<List<SeasonEntry>>()
}
