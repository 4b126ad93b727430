package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.TopTeamStateData

/**
 * Lazy initializer for teamStat. It starts with no value set.
 */
object TeamStatInit : () -> MutableLiveData<List<TopTeamStateData>> {
    override fun invoke() = MutableLiveData<List<TopTeamStateData>>()
}
