/*
 * Backs a profile edit screen by reading the member profile cached on RepoCore.accountRepo and
 * sending avatar and nickname changes through that repository on an IO thread. Results, errors and
 * loading state go to LiveData fields that the screen observes. Every Rx subscription is added to
 * disposables from ScopedViewModel. An avatar upload first shrinks the photo and rewrites the file
 * in place with ImageCompressor.
 */
package net.telnorel.ns.view.settings.profile

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException

class ProfileEditViewModel(application: Application) : ScopedViewModel(application) {

    val userProfileLiveData by lazy { MutableLiveData<UserProfileData>() }

    val updateUserNameSuccessfully by lazy { MutableLiveData<Boolean>() }
    val error by lazy { MutableLiveData<String>() }
    val isLoading by lazy { MutableLiveData<Boolean>() }

    /**
     * Compression overwrites the photo file before the repository uploads it. On success the
     * cached member profile is published again, not the returned value, and only RetrofitException
     * errors reach the error field.
     */
    fun uploadAvatar(photoFile: File) {
        ImageCompressor.compress(photoFile)
        disposables.add(RepoCore.accountRepo
                .updateAvatar(photoFile)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    ImageCompressor.compress(photoFile)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ newAvatar ->
                    userProfileLiveData.postValue(RepoCore.accountRepo.userProfile.asMemberOrNull!!)
                }, { e ->
                    when (e) {
                        is RetrofitException -> error.postValue(e.ErrMsg)
                    }
                }))
    }

    fun loadUserProfile() {
        // The !! throws if the cached profile is not a member, so callers need a signed-in member
        // first.
        userProfileLiveData.postValue(RepoCore.accountRepo.userProfile.asMemberOrNull!!)
    }

    fun currentNickname() =
            RepoCore.accountRepo.userProfile.asMemberOrNull?.nickname

    fun isNicknameEmpty() =
            RepoCore.accountRepo.userProfile.asMemberOrNull?.nickname.isNullOrBlank()


    fun updateUserName(newName: String) {
        isLoading.postValue(true)
        disposables.add(RepoCore.accountRepo.updateUserName(newName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isSuccessful ->
                    updateUserNameSuccessfully.postValue(isSuccessful)
                    if (isSuccessful) {
                        // Writing the new name into the cached profile keeps currentNickname and
                        // isNicknameEmpty in step without a reload.
                        RepoCore.accountRepo.userProfile.asMemberOrNull!!.nickname = newName
                    }
                    isLoading.postValue(false)
                }, { error ->
                    this.error.postValue(error.message)
                    isLoading.postValue(false)
                    // A RetrofitException posts its ErrMsg after the generic message, so observers
                    // end with the server text.
                    if (error is RetrofitException) {
                        this.error.postValue(error.ErrMsg)
                        error.showToast()
                    }
                    error.printStackTrace()
                })
        )
    }
}
