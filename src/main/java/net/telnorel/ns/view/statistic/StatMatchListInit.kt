/*
 * Supplies the lazy initializer for the match list LiveData, typed as a java.util.ArrayList and
 * created with no value.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.StatMatchListEntry
import java.util.ArrayList

object StatMatchListInit : () -> MutableLiveData<ArrayList<StatMatchListEntry>> {
    override fun invoke() = MutableLiveData<ArrayList<StatMatchListEntry>>()
}
