/*
 * Supplies a new MutableLiveData of Int with no value, for lazy use.
 */
package net.telnorel.ns.view.forum

import androidx.lifecycle.MutableLiveData

object ParentLikeCountInitializer : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> {
        return MutableLiveData()
    }

}
