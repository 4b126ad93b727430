/*
 * An initializer for lazy that returns a fresh MutableLiveData holding no value.
 */
package net.telnorel.ns.view

import androidx.lifecycle.MutableLiveData

object ReportResultInitializer: () -> MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()
}
