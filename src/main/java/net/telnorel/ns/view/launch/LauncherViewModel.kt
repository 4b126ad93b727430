/*
 * Holds the launcher's startup logic: the update check, the privacy-instruction gate, auto-login
 * with a saved account, the launch call and the update download. Repository calls run on the io
 * scheduler, and each subscription is added to disposables. The expected order is
 * checkUpdateVersion, then checkPrivacyInstruction as called by the activity, then autoLogin, then
 * login2 or a guest profile. Each step ends in a LiveData post that LauncherActivity observes.
 */
package net.telnorel.ns.view.launch

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import net.telnorel.api.AutoUpdateHelper
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.AutoUpdateData
import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.entity.UserProfile
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.section.SingleEventLiveData

class LauncherViewModel(application: Application) : ScopedViewModel(application) {
    private val autoUpdateData = MutableLiveData<AutoUpdateData>()

    private val userProfile = MutableLiveData<UserProfile>()

    val userProfileLiveData: MutableLiveData<UserProfile>
        get() = userProfile

    val autoUpdateLiveData: MutableLiveData<AutoUpdateData>
        get() = autoUpdateData

    /**
     * If downloadUpdate throws synchronously, a toast is shown and the activity is finished; on
     * success, the callback's intent is shown in a chooser.
     */
    private fun tryAutoUpdate(activity: Activity, downloadURL: String) {
        try {
            AutoUpdateHelper.downloadUpdate(downloadURL) { intent ->
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        "Auto Update"
                    )
                )
            }
        } catch (e: Exception) {
            showLoadFailure(activity)
        }
    }

    /**
     * 根据上次登录的账号进行自动登录 会检查上次使用的平台并且重新登录
     */
    fun login2(account: String, password: String, platform: Int) {
        // On success the profile is posted and the login is tracked as automatic. Any error posts
        // the guest profile instead, so the launcher's observer still fires and startup does not
        // stall.
        val job = RepoCore.accountRepo.login(account, password, platform)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    userProfileLiveData.postValue(it)
                    //Tracking
                    TrackingUtil.trackLogin("auto", true, it.isFavoriteSet)
                },
                {
                    it.printStackTrace()
                    userProfileLiveData.postValue(GuestProfileData.INSTANCE)
                })

        job.addTo(disposables)
    }

    /**
     * 读取上次登录的账号
     */
    fun readSavedAccount(): UserProfileData? {
        return RepoCore.localStorageRepo.readAccountFromSP()
    }

    fun checkUpdateVersion() {
        val checkUpdateJob = RepoCore.auRepo.checkUpdateVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                autoUpdateLiveData.postValue(it)
            }, {
                // The fallback carries the built-in version, is not mandatory and has no URL, so
                // the activity's filter shows no dialog and goes on to the privacy check.
                autoUpdateLiveData.postValue(AutoUpdateData("1.17.0", false, ""))
            })

        checkUpdateJob.addTo(disposables)
    }

    val showUserPrivacyProtectInstruction by lazy { SingleEventLiveData<Unit>() }

    fun checkPrivacyInstruction() {
        // Until the instruction has been admitted, the launcher is told to show it, and login
        // waits for an OK result from that screen.
        if (!RepoCore.localStorageRepo.isUserPrivacyProtectInstructionAdmitted()) {
            showUserPrivacyProtectInstruction.postValue(Unit)
        } else {
            autoLogin()
        }
    }

    fun autoLogin() {
        // With no saved account, a guest profile is posted and the token is refreshed; otherwise
        // login2 posts the result.
        readSavedAccount()?.let {
            login2(it.account, it.password, it.type)
        } ?: run {
            userProfile.postValue(GuestProfileData.INSTANCE)
            TokenManager.update()
        }
    }

    /**
     * Runs without waiting for a result: success is ignored, and only a RetrofitException produces
     * a toast.
     */
    fun launchAccount() {
        TokenManager.update()
        val launchAccountJob = RepoCore.accountRepo.launch()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Nothing to do on success.
                }, {
                    (it as? RetrofitException)?.showToast()
                    it.printStackTrace()
                })
        launchAccountJob.addTo(disposables)
    }

    fun revokePrivacyAdmission() {
        RepoCore.localStorageRepo.revokeUserPrivacyProtectInstructionAdmission()
    }

    val currentAuVersion get() = RepoCore.localStorageRepo.getCurrentAUVersion()

    fun saveAuVersion(version: String) {
        RepoCore.localStorageRepo.saveCurrentAUVersion(version)
    }

    fun startDownload(context: Activity, downloadURL: String) {
        // With storage permission granted, the privacy admission is revoked before downloading, so
        // checkPrivacyInstruction shows the instruction again on a later start. Without it,
        // permission is requested with code 104, and LauncherActivity retries using its saved
        // downloadUrl.
        if (context.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            revokePrivacyAdmission()
            tryAutoUpdate(context, downloadURL)
        } else {
            //申请权限
            context.requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                104
            )
        }
    }

    private fun showLoadFailure(activity: Activity) {
        Toast.makeText(activity, "哎呀！加载失败，请稍候重试", Toast.LENGTH_SHORT).show()
        // Finishing the activity ends the launch flow after a failed download attempt.
        activity.finish()
    }
}
