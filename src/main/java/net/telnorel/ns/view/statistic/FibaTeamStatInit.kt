/*
 * Supplies the lazy initializer for the FIBA team stat LiveData, which starts with no value.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.TeamSeasonStat

object FibaTeamStatInit : () -> MutableLiveData<List<TeamSeasonStat>> {
    override fun invoke() = MutableLiveData<List<TeamSeasonStat>>()
}
