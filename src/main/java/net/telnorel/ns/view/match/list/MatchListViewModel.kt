/*
 * Feeds a match list screen through LiveData: a sorted match list, a fetch-error flag, a 61-day
 * date strip and league tabs. loadMatchList fetches on the io scheduler and posts the sorted list.
 * It then replaces two follow-up subscriptions that keep pushing info and live-status updates into
 * the same matchList. onCleared disposes the shared disposables and both follow-up subscriptions.
 */
package net.telnorel.ns.view.match.list

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.TabEntry
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.api.bindToLiveData
import net.telnorel.api.sortByStatus

class MatchListViewModel(application: Application) : ScopedViewModel(application) {

    /**
     * Each LiveData is created on first access by its factory object at the end of the class.
     */
    val dateList: MutableLiveData<List<DateObj>> by lazy(DateListFactory)

    val matchList: MutableLiveData<List<MatchEntry>> by lazy(MatchListFactory)

    val fetchMatchListError: MutableLiveData<Boolean> by lazy(FetchErrorFactory)

    val leagueTabList: MutableLiveData<List<TabEntry>> by lazy(LeagueTabListFactory)

    /**
     * Held outside disposables so each successful load can drop the previous subscription without
     * clearing unrelated ones.
     */
    private var infoDisposable: Disposable? = null

    private var liveStatusDisposable: Disposable? = null

    private var weekNames: Map<Int, String>? = null

    /**
     * Calls made while a request is in flight are ignored, not queued, so a skipped call's range
     * and league are lost; reset on both success and error.
     */
    private var loading = false

    fun loadMatchList(type: MatchListType, from: Long, to: Long, league: String, limit: Int) {
        if (!loading) {
            loading = true
            disposables.add(RepoCore.matchRepo.getMatchListByDate(type.value, from, to, league, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ matches ->
                    matchList.postValue(sortByStatus(matches))
                    // Disposing first stops updates for the previous list from writing into
                    // matchList after the new list is posted.
                    infoDisposable?.dispose()
                    // Both observers get the result of sortByStatus with false as the second
                    // argument, not the list that was posted.
                    infoDisposable = (RepoCore.matchRepo.getTargetMatchInfoObserver(sortByStatus(matches, false))).bindToLiveData(matchList)
                    liveStatusDisposable?.dispose()
                    liveStatusDisposable = (RepoCore.matchRepo.getTargetMatchLiveStatusObserver(sortByStatus(matches, false))).bindToLiveData(matchList)
                    loading = false
                    // Posting false on success clears an error state left by an earlier failed
                    // load.
                    fetchMatchListError.postValue(false)
                }, { e ->
                    loading = false
                    // Only RetrofitException shows a toast; every error is logged and sets the
                    // error flag.
                    if (e is RetrofitException) {
                        e.showToast()
                    }
                    e.printStackTrace()
                    fetchMatchListError.postValue(true)
                })
            )
        }
    }

    // Builds 61 days: 30 before the given date, the date itself and 30 after.
    fun loadDateList(date: Date, context: Context) {
        // Names are cached on the first call, so a later call's Context is never read.
        if (weekNames == null) weekNames = buildWeekNames(context)
        val calendar = Calendar.getInstance().also {
            it.time = date
        }
        val dates = ArrayList<DateObj>(61)
        // Example: for 15 March in a non-leap year the strip starts on 13 February and ends on 14
        // April; Calendar.add handles the month rollover.
        calendar.add(Calendar.DATE, -30)
        for (i in 0 until 61) {
            dates.add(
                DateObj(
                    SimpleDateFormat("MM.dd", Locale.getDefault()).format(calendar.time),
                    weekNames!![calendar[Calendar.DAY_OF_WEEK]]
                        ?: throw IllegalStateException(""),
                    calendar.timeInMillis
                )
            )
            // The date advances after adding, so the first entry is the start day itself.
            calendar.add(Calendar.DATE, 1)
        }
        dateList.postValue(dates)
    }

    fun loadLeagueTabs(sport: Int) {
        // Sport 0 maps to basketball and every other value to football; on error the tabs stay
        // unchanged.
        disposables.add(RepoCore.matchRepo.getLeagueTab(if (sport == 0) SportType.BASKETBALL else SportType.FOOTBALL)
            .subscribeOn(Schedulers.io())
            .subscribe({ leagueTabs ->
                leagueTabList.postValue(leagueTabs)
            }, ErrorLogger))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposables are cleared before the two follow-up subscriptions are disposed.
        disposables.clear()
        infoDisposable?.dispose()
        liveStatusDisposable?.dispose()
    }

    /**
     * Keys follow Calendar.DAY_OF_WEEK, Sunday 1 through Saturday 7, so the lookup in loadDateList
     * always finds a name.
     */
    private fun buildWeekNames(context: Context): Map<Int, String> {
        return mapOf(
            1 to context.getString(R.string.week_day_sun),
            2 to context.getString(R.string.week_day_mon),
            3 to context.getString(R.string.week_day_tue),
            4 to context.getString(R.string.week_day_wed),
            5 to context.getString(R.string.week_day_thu),
            6 to context.getString(R.string.week_day_fri),
            7 to context.getString(R.string.week_day_sat)
        )
    }

    /**
     * Same handling as a match-list error, but it sets no error flag.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            if (t is RetrofitException) {
                t.showToast()
            }
            t.printStackTrace()
        }
    }

    private object DateListFactory : Function0<MutableLiveData<List<DateObj>>> {
        override fun invoke() = MutableLiveData<List<DateObj>>()
    }

    private object MatchListFactory : Function0<MutableLiveData<List<MatchEntry>>> {
        override fun invoke() = MutableLiveData<List<MatchEntry>>()
    }

    private object FetchErrorFactory : Function0<MutableLiveData<Boolean>> {
        override fun invoke() = MutableLiveData<Boolean>()
    }

    private object LeagueTabListFactory : Function0<MutableLiveData<List<TabEntry>>> {
        override fun invoke() = MutableLiveData<List<TabEntry>>()
    }
}
