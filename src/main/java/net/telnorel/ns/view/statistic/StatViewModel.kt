/*
 * Holds the statistics screen's state as lazily created LiveData and fills it from the stat and
 * match repositories through RxJava requests that run on the io scheduler. Each request's
 * subscription goes into the inherited disposables composite, and results reach the view only
 * through postValue. Several FIBA and football fetches work in two steps: they first ask for the
 * current season and, inside that success callback, issue a second request keyed by the season id.
 * isRefreshingLiveData and the error flags are shared by several fetches, so whichever finishes
 * last sets them, and onCleared cancels every subscription made here.
 */
package net.telnorel.ns.view.statistic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import net.telnorel.api.League
import net.telnorel.ns.entity.FIBAGroupTeamStatData
import net.telnorel.ns.entity.FIBATreeData
import net.telnorel.ns.entity.FootballSeasonStatEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.StatMatchListEntry
import net.telnorel.ns.entity.TabEntry
import net.telnorel.ns.entity.TeamSeasonStat
import net.telnorel.ns.entity.TopPlayerStateData
import net.telnorel.ns.entity.TopTeamStateData
import net.telnorel.api.bindToLiveData

class StatViewModel(application: Application) : net.telnorel.ns.view.ScopedViewModel(application) {
    /**
     * Each field is built on first access by its matching Init object, a no-argument function
     * handed to lazy; lazy's default mode is synchronized, so concurrent first reads share one
     * instance.
     */
    val playerStat: MutableLiveData<List<TopPlayerStateData>> by lazy(PlayerStatInit)
    val teamStat: MutableLiveData<List<TopTeamStateData>> by lazy(TeamStatInit)
    val eastTeamPointStat: MutableLiveData<List<TeamSeasonStat>> by lazy(EastTeamPointStatInit)
    val westTeamPointStat: MutableLiveData<List<TeamSeasonStat>> by lazy(WestTeamPointStatInit)
    val fibaTeamStat: MutableLiveData<List<TeamSeasonStat>> by lazy(FibaTeamStatInit)
    /**
     * The error flags start unset; fetches post false on success and true on failure, and
     * teamStatError is shared by fetchTopTeamStats and fetchFootballSeasonStats.
     */
    val teamPointStatError: MutableLiveData<Boolean> by lazy(TeamPointStatErrorInit)
    val teamStatError: MutableLiveData<Boolean> by lazy(TeamStatErrorInit)
    val playerStatError: MutableLiveData<Boolean> by lazy(PlayerStatErrorInit)
    val footballTeamStat: MutableLiveData<List<FootballSeasonStatEntry>> by lazy(FootballTeamStatInit)
    val fibaTreeData: MutableLiveData<FIBATreeData> by lazy(FibaTreeInit)
    val fibaGroupStandingData: MutableLiveData<List<FIBAGroupTeamStatData>> by lazy(FibaGroupStandingInit)
    val subSeasonList: MutableLiveData<List<SeasonEntry>> by lazy(SubSeasonListInit)
    /**
     * Seeded from local storage by IsReadInit; saveTutorialRead writes storage only and does not
     * post to this field.
     */
    val isRead: MutableLiveData<Boolean> by lazy(IsReadInit)
    val seasonList: MutableLiveData<List<SeasonEntry>> by lazy(SeasonListInit)
    val statMatchList: MutableLiveData<ArrayList<StatMatchListEntry>> by lazy(StatMatchListInit)
    val statMatchError: MutableLiveData<Boolean> by lazy(StatMatchErrorInit)
    /**
     * Set true when a fetch starts and back to false when the first request in its chain completes
     * or fails.
     */
    val isRefreshingLiveData: MutableLiveData<Boolean> by lazy(IsRefreshingInit)
    val leagueTabList: MutableLiveData<List<TabEntry>> by lazy(LeagueTabListInit)
    /**
     * Holds only the live match-update binding from fetchMatchList, kept out of disposables so a
     * new call can drop the old binding without cancelling other requests.
     */
    private var disposable: Disposable? = null

    /**
     * home and away default to null and are passed to the repository unchanged.
     */
    fun fetchTopPlayerStats(leagueID: String, home: String? = null, away: String? = null) {
        isRefreshingLiveData.postValue(true)
        disposables += net.telnorel.ns.repository.RepoCore.statRepo.getTopPlayerStatData(leagueID, home, away)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete { isRefreshingLiveData.postValue(false) }
                        .doOnError { isRefreshingLiveData.postValue(false) }
                        .subscribe({ data ->
                            playerStat.postValue(data)
                            // Clearing the flag on success lets a view that showed an earlier
                            // failure return to normal.
                            playerStatError.postValue(false)
                        }, {
                            // On failure, a RetrofitException gets a toast, every error is
                            // printed, and the flag is set so the view can show an error state.
                            if (it is net.telnorel.ns.repository.RetrofitException)
                                it.showToast()
                            it.printStackTrace()
                            playerStatError.postValue(true)
                        })
    }

    /**
     * First finds the current FIBA season, then loads its sub-seasons by that id; failures use
     * SeasonErrorHandler or SubSeasonErrorHandler, and neither posts to subSeasonList.
     */
    fun fetchSubSeasonList() {
        disposables += net.telnorel.ns.repository.RepoCore.statRepo.getCurrentSeason(League.FIBA.slug)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entry ->
                    disposables += net.telnorel.ns.repository.RepoCore.statRepo.getSubseasonList(League.FIBA.slug, entry.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ data ->
                                subSeasonList.postValue(data)
                            }, SubSeasonErrorHandler)
                }, SeasonErrorHandler)
    }

    /**
     * Same two-step lookup as fetchSubSeasonList, ending in the FIBA tree data; failures use
     * FibaTreeSeasonErrorHandler or FibaTreeErrorHandler.
     */
    fun fetchFIBATreeStat() {
        ioScope.launch {
            disposables += net.telnorel.ns.repository.RepoCore.statRepo.getCurrentSeason(League.FIBA.slug)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ entry ->
                        disposables += net.telnorel.ns.repository.RepoCore.statRepo.getFibaTreeData(League.FIBA.slug, entry.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ data ->
                                    fibaTreeData.postValue(data)
                                }, FibaTreeErrorHandler)
                    }, FibaTreeSeasonErrorHandler)
        }

    }

    /**
     * Cancels pending requests so none posts into this ViewModel after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        // clear disposes every subscription in the composite, including nested ones added from
        // success callbacks, and leaves the composite usable.
        disposables.clear()
        // The match-update binding is kept outside the composite, so it must be disposed
        // separately here.
        disposable?.dispose()
    }
    /**
     * Persists the tutorial-read flag to local storage.
     */
    fun saveTutorialRead() {
        net.telnorel.ns.repository.RepoCore.localStorageRepo.saveTutoroalReadToSp()
    }

    /**
     * Unlike fetchTopPlayerStats, home has no default here, so callers must pass it, even as null.
     */
    fun fetchTopTeamStats(seasonID: String, home: String?, away: String? = null) {
        isRefreshingLiveData.postValue(true)
        disposables += net.telnorel.ns.repository.RepoCore.statRepo.getTopTeamStatData(seasonID, home, away)
                .subscribeOn(Schedulers.io())
                .doOnComplete {  isRefreshingLiveData.postValue(false) }
                .doOnError{  isRefreshingLiveData.postValue(false) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    teamStat.postValue(data)
                    teamStatError.postValue(false)
                }, {
                    if (it is net.telnorel.ns.repository.RetrofitException)
                        it.showToast()
                    it.printStackTrace()
                    teamStatError.postValue(true)
                })

    }

    /**
     * Chooses the request and target fields by league. NBA and CBA make one team season stat call,
     * and any other league makes a season-then-rank chain.
     */
    fun fetchStatsByType(type: League) {
        isRefreshingLiveData.postValue(true)
        when (type) {
            // NBA results are split by key: the "east" list goes to eastTeamPointStat and the
            // "west" list to westTeamPointStat.
            League.NBA -> {
                disposables += net.telnorel.ns.repository.RepoCore.statRepo.getTeamSeasonStat(type.slug)
                        .subscribeOn(Schedulers.io())
                        .doOnComplete {  isRefreshingLiveData.postValue(false) }
                        .doOnError { isRefreshingLiveData.postValue(false) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ data ->
                            eastTeamPointStat.postValue(data.getStatList("east"))
                            westTeamPointStat.postValue(data.getStatList("west"))
                            teamPointStatError.postValue(false)
                        }, {
                            if (it is net.telnorel.ns.repository.RetrofitException)
                                it.showToast()
                            it.printStackTrace()
                            teamPointStatError.postValue(true)
                        })
            }
            // CBA posts its "other" list into westTeamPointStat only, so eastTeamPointStat keeps
            // whatever an earlier NBA call left there.
            League.CBA -> {
                disposables += net.telnorel.ns.repository.RepoCore.statRepo.getTeamSeasonStat(type.slug)
                        .subscribeOn(Schedulers.io())
                        .doOnComplete {  isRefreshingLiveData.postValue(false) }
                        .doOnError { isRefreshingLiveData.postValue(false) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ data ->
                            westTeamPointStat.postValue(data.getStatList("other"))
                            teamPointStatError.postValue(false)
                        }, {
                            if (it is net.telnorel.ns.repository.RetrofitException)
                                it.showToast()
                            it.printStackTrace()
                            teamPointStatError.postValue(true)
                        })
            }
            else -> {
                // For other leagues, the current season id, the league's externalId and its slug
                // select the rank data, and the "fiba" list is posted to fibaTeamStat.
                disposables += net.telnorel.ns.repository.RepoCore.statRepo.getCurrentSeason(type.slug)
                        .subscribeOn(Schedulers.io())
                        .doOnComplete {  isRefreshingLiveData.postValue(false) }
                        .doOnError { isRefreshingLiveData.postValue(false) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ entry ->
                            disposables += net.telnorel.ns.repository.RepoCore.statRepo.getRank(type.externalId, type.slug, entry.id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ data ->
                                        fibaTeamStat.postValue(data.getStatList("fiba"))
                                        teamPointStatError.postValue(false)
                                    }, {
                                        // A failed rank request only sets the flag, with no toast
                                        // and no printed trace.
                                        teamPointStatError.postValue(true)
                                    })
                        }, FibaStatErrorHandler)
            }
        }
    }

    /**
     * Loads football stats for the given season's id, and reports failure through teamStatError,
     * which is shared with top team stats.
     */
    fun fetchFootballSeasonStats(type: League, seasonEntry: SeasonEntry) {
        isRefreshingLiveData.postValue(true)
        disposables += net.telnorel.ns.repository.RepoCore.statRepo.getFootballSeasonStat(type.slug, seasonEntry.id)
                .subscribeOn(Schedulers.io())
                .doOnError {  isRefreshingLiveData.postValue(false) }
                .doOnComplete {  isRefreshingLiveData.postValue(false) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    footballTeamStat.postValue(data)
                    teamStatError.postValue(false)
                }, {
                    if (it is net.telnorel.ns.repository.RetrofitException)
                        it.showToast()
                    it.printStackTrace()
                    teamStatError.postValue(true)
                })
    }

    /**
     * subseasonID and phaseID are used only in the second request, after the current FIBA season
     * id is known.
     */
    fun fetchFibaGroupStanding(subseasonID: String, phaseID: String) {
        disposables += net.telnorel.ns.repository.RepoCore.statRepo.getCurrentSeason(League.FIBA.slug)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entry ->
                    disposables += net.telnorel.ns.repository.RepoCore.statRepo.getFIBAGroupStandingData(League.FIBA.slug, entry.id, subseasonID, phaseID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ data ->
                                fibaGroupStandingData.postValue(data)
                            }, GroupStandingErrorHandler)
                }, GroupSeasonErrorHandler)

    }

    /**
     * Merges the fetched seasons into the existing list instead of replacing it; an unset list
     * counts as empty.
     */
    fun fetchSeasonList(league: String) {
        disposables += net.telnorel.ns.repository.RepoCore.statRepo.getSeasonList(league)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    val temp = seasonList.value ?: emptyList()
                    // Keeps the current order and appends only unseen entries, e.g. existing [A,
                    // B] plus fetched [B, C] gives [A, B, C].
                    seasonList.postValue(temp + data.filter { !temp.contains(it) })
                }, SeasonListErrorHandler)
    }

    /**
     * No observeOn is applied, so callbacks run on an io thread; postValue is the LiveData call
     * allowed from a background thread.
     */
    fun fetchMatchList(leagueID: String, seasonId: String, round: String) {
        isRefreshingLiveData.postValue(true)
        disposables += net.telnorel.ns.repository.RepoCore.matchRepo.getMatchListBySeasonRound(leagueID, seasonId, round).subscribeOn(Schedulers.io())
                .doOnError { isRefreshingLiveData.postValue(false) }
                .doOnComplete { isRefreshingLiveData.postValue(false) }
                .subscribe({ data ->
                    statMatchList.postValue(data)
                    // Drops the binding from any earlier call so two match lists never write into
                    // statMatchList at once.
                    disposable?.dispose()
                    // Binds the update observer for the newly loaded matches to statMatchList and
                    // keeps its handle for the next call or onCleared.
                    disposable = net.telnorel.ns.repository.RepoCore.matchRepo.getTargetStatMatchObserver(data).bindToLiveData(statMatchList)
                    statMatchError.postValue(false)
                }, {
                    if (it is net.telnorel.ns.repository.RetrofitException)
                        it.showToast()
                    it.printStackTrace()
                    statMatchError.postValue(true)
                })
    }

    /**
     * tabSelected 0 asks for basketball tabs; any other value, such as 1 or -1, asks for football.
     */
    fun fetchLeagueTabs(tabSelected: Int) {
        disposables += net.telnorel.ns.repository.RepoCore.matchRepo.getLeagueTab(if (tabSelected == 0) net.telnorel.ns.repository.remote.bean.SportType.BASKETBALL else net.telnorel.ns.repository.remote.bean.SportType.FOOTBALL)
                .subscribeOn(Schedulers.io())
                .subscribe({ leagues ->
                    leagueTabList.postValue(leagues)
                }, LeagueTabErrorHandler)

    }
}
