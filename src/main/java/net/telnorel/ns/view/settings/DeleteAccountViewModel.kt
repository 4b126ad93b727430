package net.telnorel.ns.view.settings

import android.app.Activity
import android.app.Application
import android.webkit.WebStorage
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.BuildConfig
import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.registration.InternationalLoginActivity
import net.telnorel.ns.view.registration.LoginActivity

/**
 * Deletes the account and, once the server confirms, signs out to the login page with its
 * deleted notice.
 */
class DeleteAccountViewModel(application: Application) : ScopedViewModel(application) {

    val isDelete by lazy { MutableLiveData<Boolean>() }

    fun deleteAccount() {
        disposables.add(RepoCore.accountRepo.deleteAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    isDelete.postValue(it)
                }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                }))
    }

    /**
     * Clears the stored account, switches to the guest profile, wipes WebView storage, logs out,
     * opens the login page with its deleted notice and finishes this activity.
     */
    fun logout(activity: Activity) {
        RepoCore.localStorageRepo.clearAccountInSP()
        RepoCore.accountRepo.userProfile = GuestProfileData.INSTANCE
        WebStorage.getInstance().deleteAllData()
        RepoCore.accountRepo.logout()
        if (BuildConfig.redirectLoginPage == "china")
            LoginActivity.startActivity(activity, isDelete = true)
        else
            InternationalLoginActivity.start(activity, isDelete = true)
        activity.finish()
    }
}
