/*
 * Wraps account API calls in tagged observables and holds the current profile, which starts as the
 * guest singleton. Login drives most of the state: the response is completed with the submitted
 * credentials, stored as userProfile, and then wires up the socket session through the SocketComm
 * lock, connection-status and notification streams. The socketLogin flag is set after a socket
 * login and cleared when the connection drops, so the next login subscribes to locks again.
 * Notification list calls and socket events keep the stored count in localStorageRepo current.
 */
package net.telnorel.ns.repository

import android.annotation.SuppressLint

import telnorel.net.elklogger.Logger

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import net.telnorel.api.NSApplication
import net.telnorel.api.StartupType
import net.telnorel.api.getMarketingLog

import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.entity.UserProfile
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.AccountApi
import net.telnorel.ns.repository.remote.SocketComm
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.DeviceIDRequestModel
import net.telnorel.ns.repository.remote.bean.LoginRequestModel
import net.telnorel.ns.repository.remote.bean.ReadNotificationRequestModel
import net.telnorel.ns.repository.remote.bean.UpdateNickNameRequestModel
import net.telnorel.ns.repository.remote.bean.VerifySMSRequestModel
import net.telnorel.ns.view.NsUtils

class AccountRepo(private val api: AccountApi) : BaseRepository() {
    /**
     * Starts as the guest singleton, and every assignment, including the one in login, calls
     * TokenManager.update after storing the new value.
     */
    var userProfile: UserProfile = GuestProfileData.INSTANCE
        set(value) {
            field = value
            TokenManager.update()
        }

    var socketLogin = false
    /**
     * Both disposables are kept so that a new login disposes the previous subscription instead of
     * stacking another.
     */
    private var connectionStatusDisposable: Disposable? = null
    private var userLockDisposable: Disposable? = null
    /**
     * Only a member profile whose isLocked is true blocks replies; a guest, for which
     * asMemberOrNull is null, yields true.
     */
    fun isAbleToReply() = !(RepoCore.accountRepo.userProfile.asMemberOrNull?.isLocked ?: false)

    //region Actions

    @SuppressLint("RxSubscribeOnError", "RxLeakedSubscription")
    fun login(account: String, password: String, type: Int): io.reactivex.Observable<UserProfileData> {
        TokenManager.update()
        return api.login(LoginRequestModel(account, password, type)).tagDescAndTrans("Login").doOnNext {
            // Copies the submitted credentials and type onto the returned profile before it
            // becomes userProfile.
            it.apply {
                this.account = account
                this.password = password
                this.type = type
            }
            userProfile = it
            // The lock and socket-login steps run only while socketLogin is false, so repeated
            // logins over a live connection skip them.
            if (!socketLogin) {
                userLockDisposable?.dispose()
                // Each lock event writes isLocked onto the current member profile, and a true
                // value also shows the lock notification.
                userLockDisposable = SocketComm.userLock.subscribeBy(onNext = {
                    userProfile.asMemberOrNull?.isLocked = it
                    if (it) {
                        NsUtils.showLockNotification(NSApplication.getInstance())
                    }
                })
            }
            if (!socketLogin) {
                RepoCore.accountRepo.userProfile.asMemberOrNull?.let { SocketComm.login(it) }
                socketLogin = true
            }
            Logger.logMarketingRequired(getMarketingLog(StartupType.LOGIN), "china")
            connectionStatusDisposable?.dispose()
            // A false value clears socketLogin so the next login subscribes to locks again; a true
            // value logs a non-guest profile back into the socket and leaves socketLogin
            // unchanged.
            connectionStatusDisposable = SocketComm.connectionStatus.subscribeBy(onNext = {
                if (!it) socketLogin = false
                else {
                    if (!userProfile.isGuest)
                        SocketComm.login(userProfile as UserProfileData)
                }
            })
            SocketComm.resetNotification()

            // Each incoming notification is shown and raises the stored count by one, so a stored
            // 3 becomes 4.
            SocketComm.notification.subscribeBy(onNext = {
                val notificationCount = RepoCore.localStorageRepo.getNotificationCount() + 1
                NsUtils.showNotification(NSApplication.getInstance().applicationContext, it)
                RepoCore.localStorageRepo.saveNotificationCount(notificationCount)
            })
        }
    }

    fun checkPhoneRegistered(countryCode: String, phoneNum: String) = api.checkIsPhoneRegistered(countryCode, phoneNum).tagDescAndTrans("Check if phone registered")

    fun getCountryCodes() = api.getCountryCodes().tagDescAndTrans("Get Country code List")

    fun requestSMSCode(countryCode: String, phoneNum: String) = api.requestSMSCode(countryCode, phoneNum).tagDescAndTrans("Request SMS Code")

    fun verifySMSCode(code: String, countryCode: String, phoneNum: String) =
        api.verifySMSCode(VerifySMSRequestModel(code, countryCode, phoneNum)).tagDescAndTrans("Verify SMS Code")

    fun updateUserName(newName: String) =
        api.updateNickName(UpdateNickNameRequestModel(newName)).tagDescAndTrans("Update Nickname")

    /**
     * Sends the file as multipart field image, typed image/jpeg whatever its extension; on success
     * the returned avatarURL is copied into a member profile, and a guest profile is left
     * unchanged.
     */
    fun updateAvatar(photoFile: File) =
        api.updateAvatar(MultipartBody.Part.createFormData("image", photoFile.name, photoFile.asRequestBody("image/jpeg".toMediaTypeOrNull())))
            .tagDescAndTrans("Update Avatar")
            .doOnNext { userProfile.asMemberOrNull?.avatarURL = it.avatarURL }

    fun deleteAccount() = api.deleteAccount("v2").tagDescAndTrans("Delete Account")

    fun updateNotificationLastRecordTime() =
        api.updateNotificationLastRecordTime(DeviceIDRequestModel(TokenManager.nsDeviceId)).tagDescAndTrans()

    fun readNotification(ids: ArrayList<String>) =
        api.readNotification(ReadNotificationRequestModel(true, ids)).tagDescAndTrans()

    /**
     * TokenManager.update runs before nsDeviceId is read for the launch request.
     */
    fun launch(): io.reactivex.Observable<Boolean> {
        TokenManager.update()
        return api.launch(dataRequest = DeviceIDRequestModel(TokenManager.nsDeviceId)).tagDescAndTrans("launch")
    }

    /**
     * Only logs out of the socket; userProfile and socketLogin keep their values.
     */
    fun logout() = SocketComm.logout()

    var socketNotificationLock = false

    /**
     * Unlike getNotificationList, which zeroes the stored count, this recomputes it from the
     * fetched list; items created exactly at lastRecordTime are not counted.
     */
    fun getNotificationListWhenLogin(
        startTime: String,
        endTime: String,
        type: String?,
        subType: String?
    ) = api.getNotificationList(startTime, endTime, type, subType)
        .tagDescAndTrans("Get Notification List")
        .doOnNext {
            // count only notifications newer than the last recorded read time
            RepoCore.localStorageRepo.saveNotificationCount(it.list.count { item ->
                item.createTime > it.lastRecordTime
            })
        }

    fun getNotificationList(
        startTime: String,
        endTime: String,
        type: String?,
        subType: String?
    ) = api.getNotificationList(startTime, endTime, type, subType)
        .tagDescAndTrans("Get Notification List")
        .doOnNext {
            // Each fetched result clears the stored count, whatever the list contains.
            RepoCore.localStorageRepo.saveNotificationCount(0)
        }

    //endregion
}
