/*
 * Supplies the lazy initializer for the FIBA group standing LiveData, which starts empty and has
 * no value.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.FIBAGroupTeamStatData

object FibaGroupStandingInit : () -> MutableLiveData<List<FIBAGroupTeamStatData>> {
    override fun invoke() = MutableLiveData<List<FIBAGroupTeamStatData>>()
}
