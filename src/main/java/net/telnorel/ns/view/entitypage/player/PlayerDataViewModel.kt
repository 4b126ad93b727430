/*
 * Fetches a player's profile, statistics and season data through RepoCore repositories and
 * publishes each result to LiveData for the screen to observe. Every load subscribes on the io
 * scheduler, switches to the main thread for results, and adds its subscription to the inherited
 * disposables. Radar and season-performance loads follow the match type held by a shared
 * FilterSource. The init block attaches an observer unless the source is the EMPTY placeholder,
 * and onCleared detaches it. The profile loads the first time playerProfile is read.
 */
package net.telnorel.ns.view.entitypage.player

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.League
import net.telnorel.api.MatchType
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.PlayerMatchStat
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.ProfileItem
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.api.getPlayerStatLabels

class PlayerDataViewModel(
    application: Application, val playerID: String,
    private val sharedViewModel: FilterSource,
    leagueType: League
) : ScopedViewModel(application), FilterSource {



    /**
     * Written by loadRadarPerformance; titles and levels are parallel lists, one entry per radar
     * axis.
     */
    val radarData = MutableLiveData<RankingMeasurement>()
    val errorMessage = MutableLiveData<String>()
    /**
     * The first read creates the LiveData and starts loadPlayerProfile, so the request goes out
     * once, at first access; later calls to loadPlayerProfile post into the same LiveData.
     */
    val playerProfile by lazy {
        MutableLiveData<List<ProfileItem>>().also {
            loadPlayerProfile(playerID)
        }
    }
    val seasonList by lazy {
        MutableLiveData<List<SeasonEntry>>()
    }
    val playerMatchStatList by lazy {
        MutableLiveData<List<PlayerMatchStat>>()
    }
    val playerSeasonAvgStat by lazy {
        MutableLiveData<PlayerStat>()
    }

    val performance by lazy {
        MutableLiveData<List<RankStatData>>()
    }

    /**
     * Delegates to the shared source, so when EMPTY is the source, reading this throws from
     * EMPTY's lazy initializer.
     */
    override val matchType: MutableLiveData<MatchType> get() = sharedViewModel.matchType

    /**
     * Each new match type reloads both radar and season performance; leagueType is the constructor
     * parameter captured here, fixed for the view model's lifetime.
     */
    private val sharedObserver = Observer<MatchType> {
        loadRadarPerformance(
                it,
                leagueType)
        loadSeasonPerformance(it, leagueType)
    }

    init {
        // EMPTY is skipped because touching its matchType throws; without this check, constructing
        // with EMPTY would fail.
        if (sharedViewModel != PlayerDataSharedViewModel.EMPTY) {
            sharedViewModel.matchType.observeForever(sharedObserver)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // observeForever is not tied to a lifecycle, so the observer must be removed here, or the
        // shared LiveData keeps this cleared instance and keeps starting loads into it.
        if (sharedViewModel != PlayerDataSharedViewModel.EMPTY) {
            sharedViewModel.matchType.removeObserver(sharedObserver)
        }
    }

    fun loadRadarPerformance(
            matchType: MatchType?,
            leagueType: League
    ) {
        disposables.add(RepoCore.statRepo.getPlayerRadarPerformanceData(
                playerID, matchType, leagueType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val titles = ArrayList<String>(it.size)
                    val levels = ArrayList<Float>(it.size)
                    // Stats are walked in reverse, so for a response [a, b] the radar gets b's
                    // axis first; each title is the stat's label joined directly to its value, and
                    // its level is converted to Float.
                    it.reversed().forEach { stat ->
                        titles.add(getPlayerStatLabels()[stat.key] + stat.value)
                        levels.add(stat.level.toFloat())
                    }
                    radarData.postValue(RankingMeasurement(titles, levels))
                }) { e: Throwable ->
                    when (e) {
                        is RetrofitException -> {
                            e.showToast()
                            errorMessage.postValue(e.message)
                        }
                    }
                    e.printStackTrace()
                })
    }

    fun loadSeasonPerformance(
            matchType: MatchType?,
            leagueType: League
    ) {
        disposables.add(RepoCore.statRepo.getPlayerSeasonPerformanceData(
                playerID, matchType, leagueType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    performance.postValue(it)
                }) { e: Throwable ->
                    if (e is RetrofitException) e.showToast()
                    e.printStackTrace()
                })
    }


    fun loadSeasonList(league: String) {
        disposables.add(RepoCore.statRepo.getSeasonList(league)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    seasonList.postValue(it)
                }) { e: Throwable ->
                    if (e is RetrofitException) e.showToast()
                    e.printStackTrace()
                })
    }

    fun loadPlayerProfile(playerID: String) {
        disposables.add(RepoCore.rosterRepo.getPlayerProfile(playerID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ profile ->
                    val list = profile.profile.toMutableList()
                    // If the profile has a team_id entry, a second request fetches that team so a
                    // team_logo item can be appended; the list is posted after that request
                    // whether it succeeds or fails, and is posted at once when there is no
                    // team_id.
                    list.find {
                        it.key == "team_id"
                    }?.let {
                        disposables.add(RepoCore.rosterRepo.getTeamProfile(it.value)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    list.add(ProfileItem("team_logo", it.entry.iconURL))
                                    playerProfile.postValue(list)
                                }) {
                                    playerProfile.postValue(list)
                                })
                    } ?: playerProfile.postValue(list)
                }) { e ->
                    if (e is RetrofitException) e.showToast()
                    e.printStackTrace()
                })
    }

    fun loadPlayerSeasonAvgStat(playerID: String, seasonID: String, subSeasonID: String) {
        disposables.add(RepoCore.statRepo.getPlayerSeasonAvgStat(playerID, subSeasonID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The request is keyed by subSeasonID only; seasonID then picks the matching
                    // entry, and null is posted when none matches.
                    playerSeasonAvgStat.postValue(it.find { it.seasonID == seasonID })
                }) {
                    if (it is RetrofitException) it.showToast()
                    it.printStackTrace()
                })
    }

    fun loadPlayerMatchStat(playerID: String, seasonID: String, subSeasonID: String) {
        disposables.add(RepoCore.statRepo.getPlayerMatchStat(playerID, seasonID, subSeasonID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    playerMatchStatList.postValue(it)
                }) {
                    if (it is RetrofitException) it.showToast()
                    it.printStackTrace()
                })
    }

    /**
     * titles[i] labels the axis whose value is levels[i].
     */
    data class RankingMeasurement(val titles: List<String>, val levels: List<Float>)

    class PlayerDataViewModelFactory(
        private val playerID: String,
        private val sharedViewModel: FilterSource,
        private val leagueType: League
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts PlayerDataViewModel or any of its supertypes; any other class is rejected
            // below.
            if (modelClass.isAssignableFrom(PlayerDataViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return PlayerDataViewModel(
                    NSApplication.getInstance(),
                    playerID,
                    sharedViewModel,
                    leagueType) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class : " + modelClass.name)
        }

    }
}
