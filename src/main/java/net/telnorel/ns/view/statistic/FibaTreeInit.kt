/*
 * Supplies the lazy initializer for the FIBA tree LiveData, which starts with no value.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.FIBATreeData

object FibaTreeInit : () -> MutableLiveData<FIBATreeData> {
    override fun invoke() = MutableLiveData<FIBATreeData>()
}
