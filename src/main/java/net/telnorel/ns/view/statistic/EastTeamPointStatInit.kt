/*
 * Supplies the lazy initializer for the east-conference team point stats LiveData, which starts
 * with no value.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.TeamSeasonStat

object EastTeamPointStatInit : () -> MutableLiveData<List<TeamSeasonStat>> {
    override fun invoke() = MutableLiveData<List<TeamSeasonStat>>()
}
