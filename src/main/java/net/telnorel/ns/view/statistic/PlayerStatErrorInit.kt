/*
 * Supplies the lazy initializer for the player stat error flag, which starts unset.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData

object PlayerStatErrorInit : () -> MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()
}
