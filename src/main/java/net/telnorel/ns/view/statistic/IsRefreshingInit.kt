/*
 * Builds the refreshing flag with false set at once, so observers never see a null value.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData

object IsRefreshingInit : () -> MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>(false)
}
