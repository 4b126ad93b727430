package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData

/**
 * Lazy initializer for teamPointStatError. It is shared by every fetchStatsByType branch.
 */
object TeamPointStatErrorInit : () -> MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()
}
