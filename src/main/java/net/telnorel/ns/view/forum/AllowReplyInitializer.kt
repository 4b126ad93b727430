/*
 * Supplies a new MutableLiveData of Boolean with no value, used as a lazy initializer.
 */
package net.telnorel.ns.view.forum

import androidx.lifecycle.MutableLiveData

object AllowReplyInitializer : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
