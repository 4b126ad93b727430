/*
 * Tracks whether one player is a favourite in one league and exposes that state as LiveData, along
 * with a flag that disables the toggle while a request is running. addFavorite and removeFavorite
 * first disable the toggle and then call the roster repository on an io thread. On success they
 * post the new state and re-enable the toggle; on failure they only re-enable it, so isFavorite
 * keeps its previous value. The current state is fetched only on the first read of isFavorite, and
 * only for non-guest users. Each subscription goes into the inherited disposables container, which
 * onCleared empties.
 */
package net.telnorel.ns.view.entitypage.player

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.League
import net.telnorel.api.NSApplication
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.view.ScopedViewModel

class FavoriteViewModel(application: Application, private val playerID: String, private val leagueType: League) : ScopedViewModel(application) {

    // Signed-in users load the current favourite state on first access.
    private val isFavoriteLazy: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>().also { if (!RepoCore.accountRepo.userProfile.isGuest) loadFavoriteState() } }
    /**
     * Holds no value until addFavorite or removeFavorite posts false, so observers get nothing
     * before the first toggle request.
     */
    private val isFavoriteSwitchEnabledLazy: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>() }

    val errorMessage = MutableLiveData<String>()
    /**
     * The first read runs the lazy block, so the first observer in the fragment is what starts
     * loadFavoriteState.
     */
    val isFavorite: MutableLiveData<Boolean> get() = isFavoriteLazy.value
    val isFavoriteSwitchEnabled: MutableLiveData<Boolean> get() = isFavoriteSwitchEnabledLazy.value


    fun addFavorite() {
        // Disabling the toggle before the request starts stops a second tap from starting a
        // competing add or remove.
        isFavoriteSwitchEnabled.postValue(false)
        disposables.add(RepoCore.rosterRepo.addPlayerToFavorite(leagueType, playerID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    isFavorite.postValue(true)
                    isFavoriteSwitchEnabled.postValue(true)
                }, {
                    // Only RetrofitException failures produce a message and toast; any other error
                    // just re-enables the toggle.
                    if (it is RetrofitException) {
                        errorMessage.postValue(it.message)
                        it.showToast()
                    }
                    isFavoriteSwitchEnabled.postValue(true)
                }))
    }

    fun loadFavoriteState() {
        disposables.add(RepoCore.rosterRepo.isPlayerFavorite(leagueType, playerID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On failure nothing is posted here, so isFavorite stays unset and the menu
                    // item is never updated from it.
                    isFavorite.postValue(it)
                }, {
                    if (it is RetrofitException) {
                        errorMessage.postValue(it.message)
                        it.showToast()
                    }
                }))
    }

    fun removeFavorite() {
        isFavoriteSwitchEnabled.postValue(false)
        disposables.add(RepoCore.rosterRepo.removePlayerFavorite(leagueType, playerID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    isFavorite.postValue(false)
                    isFavoriteSwitchEnabled.postValue(true)
                }, {
                    if (it is RetrofitException) {
                        errorMessage.postValue(it.message)
                        it.showToast()
                    }
                    it.printStackTrace()
                    isFavoriteSwitchEnabled.postValue(true)
                }))
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing the container drops pending repository calls so their callbacks no longer post
        // into this model.
        disposables.clear()
    }

    class Factory(private val playerID: String, private val leagueType: League) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts FavoriteViewModel or any supertype of it and rejects every other class
            // before the unchecked cast below.
            if (!modelClass.isAssignableFrom(FavoriteViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class : " + modelClass.name)
            }
            @Suppress("UNCHECKED_CAST")
            return FavoriteViewModel(NSApplication.getInstance(), playerID, leagueType) as T
        }
    }
}
