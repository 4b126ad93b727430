/*
 * Holds one incident list: the fetched history fills the first historyCount slots, and incidents
 * pushed by the socket stream are appended after it. Each new matchData value from the parent
 * triggers loadIncidents, and the observer is attached in init and removed in onCleared. Both the
 * fetch and the socket stream post a copy of the list to footballIncidentListLiveData.
 */
package net.telnorel.ns.view.match.detail

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.MatchData
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.bean.FootballIncident
import net.telnorel.ns.view.ScopedViewModel

class FootballIncidentViewModel(val matchPageViewModel: MatchPageViewModel, application: Application) : ScopedViewModel(application) {
    private val footballIncidentList by lazy {
        ArrayList<FootballIncident>()
    }
    /**
     * The number of leading items in footballIncidentList that came from the last fetch.
     */
    private var historyCount = 0

    /**
     * Every new MatchData triggers a fetch, and its results replace the previously fetched history
     * ahead of the socket incidents.
     */
    private val matchDataObserver = Observer<MatchData> {
        loadIncidents(it.toEntry())
    }

    init {
        // observeForever has no lifecycle owner, so onCleared has to remove this observer or the
        // parent will keep this instance alive.
        matchPageViewModel.matchData.observeForever(matchDataObserver)
    }

    override fun onCleared() {
        super.onCleared()
        matchPageViewModel.matchData.removeObserver(matchDataObserver)
    }

    private val footballIncidentObservable: Observable<FootballIncident> by lazy {
        matchPageViewModel.socketRepo.footballIncident
    }

    /**
     * Lazy: the socket subscription starts the first time this property is read, which is either
     * by an observer or by a completed fetch.
     */
    val footballIncidentListLiveData: MutableLiveData<List<FootballIncident>> by lazy {
        MutableLiveData<List<FootballIncident>>().apply {
            disposables.add(footballIncidentObservable.subscribeBy(onNext = {
                footballIncidentList.add(it)
                postValue(footballIncidentList.toList())
            }))
        }
    }

    fun loadIncidents(matchEntry: MatchEntry) {
        disposables.add(RepoCore.matchRepo.getFootballMatchIncidents(matchEntry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<List<FootballIncident>> {
                    // Example: the list [h1,h2,h3,s1] with historyCount 3 and a fetch returning
                    // five items becomes [n1..n5,s1] with historyCount 5. On the first fetch
                    // historyCount is 0, so nothing is removed.
                    footballIncidentList.subList(0, historyCount).clear()
                    footballIncidentList.addAll(0, it)
                    historyCount = it.size
                    footballIncidentListLiveData.postValue(footballIncidentList.toList())
                }, ErrorHandler))
    }

    /**
     * Shared by every fetch. RetrofitException errors also show a toast, and every error has its
     * stack trace printed.
     */
    private object ErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            if (t is RetrofitException) {
                t.showToast()
            }

            t.printStackTrace()
        }

    }

    class Factory(private val matchPageViewModel: MatchPageViewModel) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Rejects any class this factory cannot build, so the unchecked cast below only runs
            // for a compatible type.
            if (!modelClass.isAssignableFrom(FootballIncidentViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class : ${modelClass.name}")
            }
            @Suppress("UNCHECKED_CAST")
            return FootballIncidentViewModel(
                matchPageViewModel,
                NSApplication.getInstance()
            ) as T
        }

    }

}
