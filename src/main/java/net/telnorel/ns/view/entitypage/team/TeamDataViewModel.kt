/*
 * Loads a team's profile, roster, injuries, player stats, matches and ranking data through RxJava
 * repositories, and posts each result into its own LiveData for the team page. Every subscription
 * goes into the shared disposables container, which is cleared in onCleared. When a shared source
 * is supplied, its MatchType LiveData is observed from construction until onCleared, and each new
 * value reloads radar and season performance. Request failures are printed; a RetrofitException
 * also shows a toast, and some loaders also put its message into errorMessage.
 */
package net.telnorel.ns.view.entitypage.team

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import net.telnorel.api.League
import net.telnorel.api.MatchType
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.RankStatEntry
import net.telnorel.ns.entity.TeamProfile
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.api.getFootballStandingLabels
import net.telnorel.api.getPlayerStatLabels

class TeamDataViewModel(application: Application, val teamID: String,
                        val leagueType: League,
                        private val sharedViewModel: TeamDataSource) :
        ScopedViewModel(application), TeamDataSource {
    /**
     * Builds the view model with the application instance. Requests for any class that
     * TeamDataViewModel cannot be assigned to are rejected with IllegalArgumentException.
     */
    class TeamDataViewModelFactory(private val teamID: String,
                                   private val leagueType: League,
                                   private val sharedViewModel: TeamDataSource)
        : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(TeamDataViewModel::class.java)) {
                return TeamDataViewModel(NSApplication.getInstance(), teamID, leagueType, sharedViewModel) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class : " + modelClass.name)
        }
    }

    /**
     * Reads go to the shared source, so every view model built on the same source sees and changes
     * one MatchType LiveData.
     */
    override val data: MutableLiveData<MatchType>
        get() = sharedViewModel.data


    /**
     * The profile request starts on the first read of teamProfile. Calling loadTeamProfile again
     * fetches it again into the same LiveData.
     */
    val teamProfile by lazy { MutableLiveData<TeamProfile>().apply {
        loadTeamProfile()
    } }

    val errorMessage = MutableLiveData<String>()

    /**
     * These holders are created on first access and stay empty until the matching load call posts
     * into them.
     */
    val matchList by lazy { MutableLiveData<List<MatchEntry>>() }
    val rosterList by lazy { MutableLiveData<List<PlayerEntry>>() }
    val injuryList by lazy { MutableLiveData<List<PlayerEntry>>() }
    val rosterStat by lazy { MutableLiveData<List<PlayerStat>>() }
    val topRankingMeasurement by lazy { MutableLiveData<RankingMeasurement>() }
    val performance by lazy { MutableLiveData<List<RankStatData>>() }
    val footballPerformance by lazy { MutableLiveData<RankStatEntry>() }
    val footballTopRankingMeasurement by lazy { MutableLiveData<RankingMeasurement>() }

    /**
     * The two lists are parallel: titles[i] labels the value plotted at levels[i].
     */
    data class RankingMeasurement(
            val titles: List<String>,
            val levels: List<Float>
    )

    /**
     * Only a RetrofitException updates errorMessage and shows a toast; other errors are just
     * printed.
     */
    fun loadTeamProfile() {
        disposables.add(RepoCore.rosterRepo.getTeamProfile(teamID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    teamProfile.postValue(it)
                }, {
                    if (it is RetrofitException) {
                        errorMessage.postValue(it.message)
                        it.showToast()
                    }
                    it.printStackTrace()
                })
        )
    }

    /**
     * Uses the same profile request as loadTeamProfile but keeps only the roster and injury lists,
     * and leaves errorMessage unchanged on failure.
     */
    fun loadRosterAndInjury() {
        disposables.add(RepoCore.rosterRepo.getTeamProfile(teamID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    rosterList.postValue(it.rosterList)
                    injuryList.postValue(it.injuryList)
                }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                }))
    }
    /**
     * Needs two requests in sequence: the league's current season first, then the team's player
     * stats for that season's id. The inner subscription goes into the same container, so clearing
     * it cancels both steps.
     */
    fun loadRosterStats() {
        disposables.add(RepoCore.statRepo.getCurrentSeason(leagueType.slug)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ currentSeason ->
                    disposables.add(RepoCore.statRepo.getRosterStatListByTeam(teamID,
                            currentSeason.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                rosterStat.postValue(it)
                            }, {
                                if (it is RetrofitException) {
                                    it.showToast()
                                }
                                it.printStackTrace()
                            }))
                }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                })
        )
    }

    /**
     * observeForever is not tied to a lifecycle, so without removing the observer here the shared
     * LiveData would keep this view model reachable and keep starting requests.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        // Matches the guard in init: no observer was added to the EMPTY source.
        if (sharedViewModel != TeamDataSharedViewModel.EMPTY) {
            sharedViewModel.data.removeObserver(sharedObserver)
        }
    }

    /**
     * Declared above init because property initializers and init blocks run in source order; if
     * init came first, it would register a null observer.
     */
    private val sharedObserver = Observer<MatchType> {
        // If the shared LiveData already holds a value, LiveData passes that value to this
        // observer as soon as it is registered. Both loads then run right away.
        loadRadarPerformance(it)
        loadSeasonPerformance(leagueType, it)
    }

    init {
        if (sharedViewModel != TeamDataSharedViewModel.EMPTY) {
            sharedViewModel.data.observeForever(sharedObserver)
        }
    }

    /**
     * Uses the leagueType argument, not the property, so a caller can ask for another league. The
     * completion callback does nothing.
     */
    fun loadSeasonPerformance(leagueType: League, matchType: MatchType?) {
        disposables.add(RepoCore.statRepo.getTeamSeasonPerformanceData(teamID, leagueType, matchType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    performance.postValue(it)
                }, {
                    if (it is RetrofitException) {
                        errorMessage.postValue(it.message)
                        it.showToast()
                    }
                    it.printStackTrace()
                }, {
                }))
    }

    /**
     * Unlike loadSeasonPerformance, failures here never update errorMessage.
     */
    fun loadFootballSeasonPerformance(leagueType: League, seasonId: Int) {
        disposables.add(RepoCore.statRepo.getFootballSeasonPerformanceData(teamID, seasonId, leagueType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    footballPerformance.postValue(it)
                }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                }))
    }

    /**
     * The date is in epoch milliseconds. Both repository calls are built inside ioScope, and the
     * Rx chain then switches to the io scheduler anyway.
     */
    fun fetchMatchList(date: Long) {
        ioScope.launch {
            disposables.add(
                    Observable.zip(
                            // upcoming matches within the next 30 days
                            RepoCore.matchRepo.getMatchListByTeam(leagueType.slug, teamID, date, date + 2592000000L)
                            ,
                            // past matches from the last 180 days up to 10 minutes ago
                            RepoCore.matchRepo.getMatchListByTeam(leagueType.slug, teamID, date - 15552000000L, date - 600000)
                            , { upcommingMatch: List<MatchEntry>, pastMatch: List<MatchEntry> ->
                        val list: MutableList<MatchEntry> = ArrayList()
                        // Upcoming matches come first, so they take priority when the list is cut
                        // to 20 below. For example, 15 upcoming and 10 past give all 15 upcoming
                        // matches plus the first 5 past ones.
                        list.addAll(upcommingMatch)
                        list.addAll(pastMatch.toList())
                        list
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // zip emits only after both requests succeed. A failure in either
                                // one goes to the error handler, and matchList stays unchanged.
                                val result = if (it.size > 20) {
                                    // subList returns a view over the combined list, not a copy.
                                    it.subList(0, 20)
                                } else it
                                matchList.postValue(result)
                            }, {
                                if (it is RetrofitException) {
                                    it.showToast()
                                }
                                it.printStackTrace()
                            })
            )
        }
    }

    fun loadRadarPerformance(matchType: MatchType?) {
        disposables.add(RepoCore.statRepo.getTeamRadarPerformanceData(teamID,
                leagueType, matchType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Both lists are sized up front because each item adds exactly one title and
                    // one level.
                    val titles = ArrayList<String>(it.size)
                    val levels = ArrayList<Float>(it.size)
                    // Items are added in reverse of the repository's order.
                    it.reversed().forEach {
                        // Each title is the label found for the item's key, followed by the item's
                        // value. For example, a label "PTS" and a value 21 give "PTS21".
                        titles.add(getPlayerStatLabels()[it.key] + it.value)
                        levels.add(it.level.toFloat())
                    }
                    topRankingMeasurement.postValue(RankingMeasurement(titles, levels))
                }, {
                    if (it is RetrofitException) {
                        errorMessage.postValue(it.message)
                        it.showToast()
                    }
                    it.printStackTrace()
                }))
    }

    fun loadFootballRadarPerformance(seasonId: Int) {
        // addAll is given a single disposable here, so it acts the same as add.
        disposables.addAll(RepoCore.statRepo.getFootballRadarPerformanceData(teamID, seasonId, leagueType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val titles = ArrayList<String>(it.rankStatDataList.size)
                    val levels = ArrayList<Float>(it.rankStatDataList.size)
                    // Reads the items from rankStatDataList and looks titles up in the football
                    // standing labels. The reversal and pairing otherwise match
                    // loadRadarPerformance.
                    it.rankStatDataList.reversed().forEach {
                        titles.add(getFootballStandingLabels()[it.key] + it.value)
                        levels.add(it.level.toFloat())
                    }
                    // The result goes to a separate holder, so football and non-football radar
                    // data never overwrite each other.
                    footballTopRankingMeasurement.postValue(RankingMeasurement(titles, levels))
                }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                }))
    }

}
