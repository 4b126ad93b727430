/*
 * Builds the isRead LiveData and posts the stored tutorial flag; postValue is asynchronous, so
 * value stays null until the main thread runs it.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.MutableLiveData

object IsReadInit : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData<Boolean>().also { it.postValue(net.telnorel.ns.repository.RepoCore.localStorageRepo.tutoroalReadToSp) }
    }
}
