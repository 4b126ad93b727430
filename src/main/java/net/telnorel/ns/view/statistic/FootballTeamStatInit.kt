/*
 * Supplies the lazy initializer for the football season stat LiveData, created empty with no value
 * set.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.FootballSeasonStatEntry

object FootballTeamStatInit : () -> MutableLiveData<List<FootballSeasonStatEntry>> {
    override fun invoke() = MutableLiveData<List<FootballSeasonStatEntry>>()
}
