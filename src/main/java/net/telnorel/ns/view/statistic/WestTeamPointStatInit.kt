package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.TeamSeasonStat

/**
 * Lazy initializer for westTeamPointStat. It is shared by the NBA and CBA results.
 */
object WestTeamPointStatInit : () -> MutableLiveData<List<TeamSeasonStat>> {
    override fun invoke() = MutableLiveData<List<TeamSeasonStat>>()
}
