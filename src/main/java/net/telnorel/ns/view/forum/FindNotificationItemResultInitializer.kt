/*
 * Builds a MutableLiveData of Boolean that starts without a value, for lazy use.
 */
package net.telnorel.ns.view.forum

import androidx.lifecycle.MutableLiveData

object FindNotificationItemResultInitializer : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
