/*
 * Supplies a new MutableLiveData of Boolean with no value, used as a lazy initializer.
 */
package net.telnorel.ns.view.forum

import androidx.lifecycle.MutableLiveData

object DeleteReplyResultInitializer : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
