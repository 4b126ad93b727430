/*
 * Supplies the lazy initializer for the top player stat LiveData, which starts with no value.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.TopPlayerStateData

object PlayerStatInit : () -> MutableLiveData<List<TopPlayerStateData>> {
    override fun invoke() = MutableLiveData<List<TopPlayerStateData>>()
}
