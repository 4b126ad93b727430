/*
 * Loads the account's notifications through RepoCore.accountRepo on the io scheduler and publishes
 * them through LiveData that a view observes, along with success flags and an all-read flag. The
 * two fetch methods request a fixed window that ends now and store its lower bound in startTime.
 * loadPreviousNotifications pages backward from that bound, moves it earlier on each subscribe,
 * and appends only entries not already held. loading is set before each list request and cleared
 * in both callbacks, so callers can check isLoading to avoid overlapping pages. markAsRead and
 * readAll report through readNotificationResult, and markAsRead also recomputes isAllRead from the
 * held list.
 */
package net.telnorel.ns.view.settings

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import net.telnorel.ns.entity.NotificationEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.api.toSeconds

class NotificationViewModel(application: Application) : ScopedViewModel(application) {

    /**
     * Holds the list that is shown; loadPreviousNotifications and markAsRead read its current
     * value and treat a missing value as empty.
     */
    val notificationList: MutableLiveData<NotificationEntry> by lazy { MutableLiveData<NotificationEntry>() }
    val fetchNoticationListResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val readNotificationResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val isAllRead: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Lower bound of the oldest window requested so far; the next backward page ends at this
     * value.
     */
    private var startTime: Long = 0L

    /**
     * Volatile because callbacks on the io scheduler write it while isLoading reads it from the
     * caller's thread.
     */
    @Volatile
    private var loading: Boolean = false

    fun setStartTime(time: Long) {
        startTime = time
    }

    fun fetchNotificationList() {
        loading = true
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)

        val end = System.currentTimeMillis().toSeconds()
        // The window reaches 30 * 3600 * 24 = 2,592,000 below end, and startTime keeps that bound
        // for later paging.
        startTime = end - (30 * 3600 * 24)

        disposables.add(RepoCore.accountRepo.getNotificationList(startTime.toString(), end.toString(), null, null)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    notificationList.postValue(it)
                    fetchNoticationListResult.postValue(true)
                    loading = false
                    // Stays true only when every entry is read, and an empty list leaves it true.
                    var allRead = true
                    it.list.forEach {
                        if (!it.isRead)
                            allRead = false
                    }
                    isAllRead.postValue(allRead)
                }, {
                    // A failed fetch reports all notifications as read.
                    isAllRead.postValue(true)
                    fetchNoticationListResult.postValue(false)
                    loading = false
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                }))
    }

    fun fetchNotificationListWhenLogin() {
        loading = true
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)

        val end = System.currentTimeMillis().toSeconds()
        startTime = end - (30 * 3600 * 24)

        // Unlike fetchNotificationList, this path never updates isAllRead.
        disposables.add(RepoCore.accountRepo.getNotificationListWhenLogin(startTime.toString(), end.toString(), null, null)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    notificationList.postValue(it)
                    fetchNoticationListResult.postValue(true)
                    loading = false
                }, {
                    fetchNoticationListResult.postValue(false)
                    loading = false
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                }))
    }

    fun isLoading() = loading

    fun loadPreviousNotifications() {
        val end = startTime
        // Each page covers 3 * 3600 * 24 = 259,200 before the current startTime; for example,
        // startTime 10,000,000 requests 9,740,800 to 10,000,000.
        val start = startTime - (3 * 3600 * 24)

        loading = true
        disposables.add(RepoCore.accountRepo.getNotificationList(start.toString(), end.toString(), null, null)
                .doOnSubscribe {
                    // startTime moves when the request subscribes, not when it succeeds, so the
                    // next call pages further back even if this one fails.
                    setStartTime(start)
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    val currentList = notificationList.value?.list ?: emptyList()
                    val result = it.list
                    // contains uses equality, so entries already held are dropped and new ones are
                    // appended after the current list in its order; lastRecordTime is taken from
                    // the response.
                    val appendList = result.filter { !currentList.contains(it) }
                    notificationList.postValue(NotificationEntry(
                            lastRecordTime = it.lastRecordTime,
                            list = currentList + appendList
                    ))
                    fetchNoticationListResult.postValue(true)
                    loading = false
                }, {
                    loading = false
                    fetchNoticationListResult.postValue(false)
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                }))
    }

    fun readAll() {
        // Collects the ids of every held entry and sends an empty list when none is held; local
        // isRead flags are left unchanged here.
        val ids = arrayListOf<String>()
        notificationList.value?.list?.forEach {
            ids.add(it.id)
        }
        disposables.add(RepoCore.accountRepo.readNotification(ids)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    readNotificationResult.postValue(true)
                }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                    readNotificationResult.postValue(false)
                }))
    }

    fun updateLastRecordTime() {
        disposables.add(RepoCore.accountRepo.updateNotificationLastRecordTime()
                .subscribeOn(Schedulers.io())
                .subscribe({}, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                }))
    }

    fun setLoading(b: Boolean) {
        loading = b
    }

    fun markAsRead(id: String) {
        disposables.add(RepoCore.accountRepo.readNotification(arrayListOf(id))
                .subscribeOn(Schedulers.io())
                .subscribe({
                    val list = notificationList.value?.list
                    var allRead = true
                    // Marks matching entries read in place on the held list, then recomputes the
                    // all-read flag; a null or empty list yields true.
                    list?.forEach {
                        if (it.id == id) {
                            it.isRead = true
                        }
                    }
                    list?.forEach {
                        if (!it.isRead) {
                            allRead = false
                        }
                    }
                    isAllRead.postValue(allRead)
                    readNotificationResult.postValue(true)
                }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                    readNotificationResult.postValue(false)
                }))
    }
}
