/*
 * Tracks whether one team in one league is a favorite of the user and lets the UI add or remove
 * it. isFavorite is created lazily, and on first access for a non-guest profile it starts a
 * repository lookup. The add and remove calls turn the switch off through isFavoriteSwitchEnabled
 * until the repository answers. Each request runs on the io scheduler, delivers on the main thread
 * and is added to disposables so that onCleared can dispose it.
 */
package net.telnorel.ns.view.entitypage.team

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

class FavoriteViewModel(
    application: Application,
    private val teamID: String,
    private val leagueType: League
) : ScopedViewModel(application) {

    /**
     * The lookup starts only when something first reads this property. For a guest profile the
     * LiveData holds no value until an add or remove succeeds or loadFavoriteState is called.
     */
    val isFavorite by lazy {
        MutableLiveData<Boolean>().also {
            // load favorite state
            if(!RepoCore.accountRepo.userProfile.isGuest) {
                loadFavoriteState()
            }
        }
    }

    /**
     * This has no starting value, so observers receive nothing until an add or remove posts false.
     */
    val isFavoriteSwitchEnabled by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Only the message of a RetrofitException is posted here; any other error is only printed.
     */
    val errorMessage = MutableLiveData<String>()

    /**
     * The switch is disabled before the request so a second tap cannot start an overlapping one;
     * both the success and the failure path enable it again.
     */
    fun addToFavorites() {
        isFavoriteSwitchEnabled.postValue(false)
        disposables.add(
            RepoCore.rosterRepo
                .addTeamToFavorite(leagueType, teamID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A successful add means the team is now a favorite, whatever isFavorite held
                    // before.
                    isFavorite.postValue(true)
                    isFavoriteSwitchEnabled.postValue(true)
                }, {
                    if (it is RetrofitException) {
                        errorMessage.postValue(it.message)
                        it.showToast()
                    }
                    it.printStackTrace()
                    isFavoriteSwitchEnabled.postValue(true)
                })
        )
    }

    /**
     * Unlike add and remove, this never changes the switch state, and on failure isFavorite keeps
     * whatever value it already had.
     */
    fun loadFavoriteState() {
        disposables.add(
            RepoCore.rosterRepo
                .isTeamFavorite(leagueType, teamID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    isFavorite.postValue(it)
                }, {
                    if (it is RetrofitException) {
                        errorMessage.postValue(it.message)
                        it.showToast()
                    }
                    it.printStackTrace()
                })
        )
    }

    fun removeFromFavorites() {
        isFavoriteSwitchEnabled.postValue(false)
        disposables.add(
            RepoCore.rosterRepo
                .removeTeamFavorite(leagueType, teamID)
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
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here keeps requests still in flight from posting into a model that has been
        // cleared.
        disposables.dispose()
    }

    class Factory (
        private val teamID: String,
        private val leagueType: League
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts FavoriteViewModel or any of its supertypes; every other
            // class falls through to the exception below.
            if (modelClass.isAssignableFrom(FavoriteViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return FavoriteViewModel(
                    NSApplication.getInstance(),
                    teamID,
                    leagueType) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class : ${modelClass.name}" )
        }
    }
}
