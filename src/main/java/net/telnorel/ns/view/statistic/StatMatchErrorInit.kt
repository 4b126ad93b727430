/*
 * Supplies the lazy initializer for the match list error flag, which starts unset.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData

object StatMatchErrorInit: () -> MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()
}
