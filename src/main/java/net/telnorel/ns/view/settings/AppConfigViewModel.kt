/*
 * Backs the settings screen. It exposes the cache size and the update-check result as LiveData,
 * clears caches, reports guest status and the version name, starts update downloads and performs
 * logout. The cache-size LiveData is filled lazily on first access and posted again after each
 * clear or refresh. updateInfo stays empty until checkUpdateVersion finishes. The update check
 * runs on the io scheduler and delivers on the main thread, and its subscription is added to the
 * inherited disposables.
 */
package net.telnorel.ns.view.settings

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.webkit.WebStorage
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.AutoUpdateHelper
import net.telnorel.api.NSApplication
import net.telnorel.api.CacheManager
import net.telnorel.ns.entity.AutoUpdateData
import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.launch.LauncherActivity

class AppConfigViewModel(application: Application) : ScopedViewModel(application) {
    /**
     * Created on first access through cacheSizeLiveData, so the initial size is computed only once
     * a caller asks for it; postValue delivers it to observers on the main thread.
     */
    private val cacheSize: MutableLiveData<String> by lazy {
        MutableLiveData<String>().also {
            it.postValue(CacheManager.getCacheSize(getApplication()))
        }
    }

    /**
     * Holds no value until checkUpdateVersion emits, so observers see nothing before the check
     * completes.
     */
    private val updateInfo: MutableLiveData<AutoUpdateData> by lazy {
        MutableLiveData<AutoUpdateData>()
    }

    // production builds show the plain version name
    private val version = if ("production" == "production") {
        "1.17.0"
    } else {
        "v1.17.0 ()"
    }

    private fun showLoadFailedToast(activity: Activity) {
        Toast.makeText(activity, "哎呀！加载失败，请稍候重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Both outcomes post to updateInfo. On error it posts a fallback AutoUpdateData with the
     * current version name, a false flag and an empty string, so observers get a result either
     * way.
     */
    fun checkUpdateVersion(){
    disposables.add(
        RepoCore.auRepo.checkUpdateVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    updateInfo.postValue(it)
                },
                {
                    updateInfo.postValue(AutoUpdateData("1.17.0", false, ""))
                }
            )
    )
    }
    /**
     * The new size is read right after clearing on the calling thread, so observers of
     * cacheSizeLiveData receive the post-clear value.
     */
    fun clearCache(){
        val application = NSApplication.getInstance()
        CacheManager.clearCache(application)

        //更新緩存
        val size = CacheManager.getCacheSize(application)
        cacheSize.postValue(size)
    }

    fun refreshCacheSize() {
        val application = NSApplication.getInstance()
        val size = CacheManager.getCacheSize(application)
        cacheSize.postValue(size)
    }
    /**
     * Returns the mutable instance itself, so callers can post into it as well as observe it.
     */
    fun cacheSizeLiveData(): MutableLiveData<String> {
        return cacheSize
    }

    fun getVersion(): String {
        return version
    }

    fun updateInfoLiveData(): MutableLiveData<AutoUpdateData> {
        return updateInfo
    }

    fun isGuest(): Boolean{
        return RepoCore.accountRepo.userProfile.isGuest
    }

    fun revokePrivacyAgreement() {
        RepoCore.localStorageRepo.revokeUserPrivacyProtectInstructionAdmission()
    }

    /**
     * Exceptions thrown synchronously by AutoUpdateHelper.downloadUpdate become the load-failed
     * toast; the callback wraps the Intent it receives in a chooser titled Auto Update.
     */
    private fun downloadUpdate(activity: Activity, downloadUrl: String) {
        try {
            AutoUpdateHelper.downloadUpdate(downloadUrl) {
                activity.startActivity(Intent.createChooser(it, "Auto Update"))
            }
        } catch (e: Exception) {
            showLoadFailedToast(activity)
        }
    }

    /**
     * Without the storage permission only the request is issued, with request code 104, and
     * nothing is downloaded in that call.
     */
    fun startUpdateDownload(context: Activity, downloadURL: String) {
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            revokePrivacyAgreement()
            downloadUpdate(context, downloadURL)
        } else {
            context.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 104)
        }
    }

    /**
     * Tears down the session in sequence: caches and the stored account go first, then the
     * launcher starts and the in-memory profile becomes the guest instance. Web storage is wiped,
     * the repository logs out, and finally the current activity is finished so it leaves the back
     * stack.
     */
    fun logout(activity: Activity){
        clearCache()
        RepoCore.localStorageRepo.clearAccountInSP()
        LauncherActivity.start(activity)
        RepoCore.accountRepo.userProfile = GuestProfileData.INSTANCE
        WebStorage.getInstance().deleteAllData()
        RepoCore.accountRepo.logout()
        activity.finish()
    }
}
