package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData

/**
 * Lazy initializer for teamStatError. It stays unset until the first result.
 */
object TeamStatErrorInit : () -> MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()
}
