/*
 * Loads every part of the match page from the repositories and hands each result to its own
 * LiveData, with posts coming from background threads. One-shot requests go into the inherited
 * disposables, while the socket streams of the live channel go into channelDisposables, which
 * joinChannel fills and leaveChannel and onCleared clear. Play-by-play and chat are each kept in a
 * private list that takes both history pages and live socket messages, and every change posts a
 * copy. Any failed request goes through ErrorHandler, and the affected LiveData keeps its last
 * value.
 */
package net.telnorel.ns.view.match.detail

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.RequestManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.League
import net.telnorel.api.getMatchDownloadUrl
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.FootballPlayerEntry
import net.telnorel.ns.entity.FootballSeasonStatEntry
import net.telnorel.ns.entity.FootballSubstituteEntry
import net.telnorel.ns.entity.MatchCompareData
import net.telnorel.ns.entity.MatchData
import net.telnorel.ns.entity.MatchDataV2
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchHistoryData
import net.telnorel.ns.entity.MatchOdd
import net.telnorel.ns.entity.MatchStatData
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.entity.MatchUpdateInfo
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.SocketComm
import net.telnorel.ns.repository.remote.bean.FootballIncident
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.ShareOptionDialog

/**
 * Holds everything the match page and its tabs show. The live channel (chat, play-by-play and
 * score updates) is only followed between joinChannel and leaveChannel.
 */
class MatchPageViewModel(application: Application) : ScopedViewModel(application) {
    /**
     * All channel streams, and the join, leave and post calls, go through this shared SocketComm
     * object.
     */
    val socketRepo = SocketComm

    val matchData = MutableLiveData<MatchData>()
    val matchDataV2 = MutableLiveData<MatchDataV2>()
    val matchLiveInfo = MutableLiveData<MatchUpdateInfo>()
    val matchOdd = MutableLiveData<MatchOdd>()
    val shareIntentLiveData = MutableLiveData<ShareOptionDialog.ShareMessage>()
    val socketConnectionStatus = MutableLiveData<Boolean>()
    val channelClosed = MutableLiveData<String>()

    val matchRoster = MutableLiveData<List<List<PlayerEntry>>>()
    val footballMatchRoster = MutableLiveData<List<List<Pair<FootballPlayerEntry?, FootballPlayerEntry?>>>>()
    val footballSubstituteRoster = MutableLiveData<List<FootballSubstituteEntry>>()
    /**
     * Only loadFootballLineup sets this and showNoContent, and showNoContent is only ever posted
     * true.
     */
    val isRefreshingLiveData = MutableLiveData<Boolean>()
    val showNoContent = MutableLiveData<Boolean>()

    val matchStatData = MutableLiveData<MatchStatData>()
    val matchStatCompareData = MutableLiveData<MatchCompareData>()
    val matchHistory = MutableLiveData<MatchHistoryData>()
    val matchHistoryV2 = MutableLiveData<List<MatchEntry>>()
    val footballTeamStat = MutableLiveData<List<FootballSeasonStatEntry>>()
    /**
     * Posted false when the season stats arrive and true when either request in
     * loadFootballSeasonStats fails.
     */
    val fetchCurrentSeasonError = MutableLiveData<Boolean>()

    val gameLiveMessage = MutableLiveData<List<PlayByPlayMessage>>()
    val gameChatMessage = MutableLiveData<List<ChatMessage>>()
    val chatUserCount = MutableLiveData<Int>()
    val userLock = MutableLiveData<Boolean>()

    /**
     * True while a play-by-play history page is being fetched; later pages are skipped meanwhile.
     */
    var isPlayByPlayLoading = false
        /**
         * Readable from outside, but only loadPlayByPlayHistory changes it.
         */
        private set

    /**
     * Written both from history results on the main thread and from socket messages, so each
     * access is wrapped in synchronized(playByPlayList); observers get toList copies, so a later
     * add never changes a list already posted.
     */
    private val playByPlayList = ArrayList<PlayByPlayMessage>()
    /**
     * Guarded the same way; chatHistory replaces its content and newChatMsg appends to it.
     */
    private val chatList = ArrayList<ChatMessage>()
    /**
     * Set by joinChannel and nulled by leaveChannel; sendMessage and leaveChannel do nothing while
     * it is null.
     */
    private var channelID: String? = null
    /**
     * Kept apart from the inherited disposables so that leaving a channel cancels only the socket
     * subscriptions and leaves pending requests running.
     */
    private val channelDisposables = CompositeDisposable()

    fun loadMatchData(matchID: String) {
        // There is no observeOn, so the callback runs on an io thread and postValue hands the
        // value to the main thread; each loader below follows this pattern.
        disposables.add(RepoCore.matchRepo.getMatchData(matchID)
            .subscribeOn(Schedulers.io())
            .subscribe({ matchData.postValue(it) }, ErrorHandler))
    }

    fun loadMatchDataV2(matchID: String) {
        disposables.add(RepoCore.matchRepo.getMatchDataV2(matchID)
            .subscribeOn(Schedulers.io())
            .subscribe({ matchDataV2.postValue(it) }, ErrorHandler))
    }

    fun loadMatchOdd(matchID: String) {
        disposables.add(RepoCore.matchRepo.getMatchOdd(matchID)
            .subscribeOn(Schedulers.io())
            .subscribe({ matchOdd.postValue(it) }, ErrorHandler))
    }

    fun loadMatchRoster(matchID: String) {
        disposables.add(RepoCore.matchRepo.getMatchRoster(matchID)
            .subscribeOn(Schedulers.io())
            .subscribe({ matchRoster.postValue(it) }, ErrorHandler))
    }

    /**
     * An empty lineup or a failed request emits on showNoContent.
     */
    fun loadFootballLineup(matchID: String) {
        // The refreshing flag is turned on before the request, and both the success and the error
        // path turn it off.
        isRefreshingLiveData.postValue(true)
        disposables.add(RepoCore.matchRepo.getFootballMatchLineupRoster(matchID)
            .subscribeOn(Schedulers.io())
            .subscribe({
                isRefreshingLiveData.postValue(false)
                if (it.isEmpty()) showNoContent.postValue(true)
                // An empty lineup is still posted, after showNoContent, so the observer replaces
                // any rows from an earlier load.
                footballMatchRoster.postValue(it)
            }, {
                isRefreshingLiveData.postValue(false)
                showNoContent.postValue(true)
                ErrorHandler.accept(it)
            }))
    }

    fun loadFootballSubstitutes(matchID: String) {
        disposables.add(RepoCore.matchRepo.getFootballMatchIncidentsRoster(matchID, FootballIncident.IncidentType.SUBSTITUTION.id.toString())
            .subscribeOn(Schedulers.io())
            .subscribe({ footballSubstituteRoster.postValue(it) }, ErrorHandler))
    }

    fun loadMatchStat(matchEntry: MatchEntry, isRefresh: Boolean) {
        // A refresh drops the cached stats so the request goes to the server again.
        if (isRefresh) RepoCore.matchRepo.resetMatchData()
        disposables.add(RepoCore.matchRepo.getMatchStat(matchEntry)
            .subscribeOn(Schedulers.io())
            .subscribe({ matchStatData.postValue(it) }, ErrorHandler))
    }

    /**
     * Before kickoff the season comparison is fetched; afterwards the comparison of this match.
     */
    fun loadMatchStatCompare(matchEntry: MatchEntry) {
        // Only PREPARED picks the before-match source; every other status uses the after-match
        // one.
        val source = if (matchEntry.live_status == MatchStatus.PREPARED)
            RepoCore.matchRepo.getMatchStatCompareBeforeMatch(matchEntry)
        else
            RepoCore.matchRepo.getMatchStatCompareAfterMatch(matchEntry)
        disposables.add(source
            .subscribeOn(Schedulers.io())
            .subscribe({ matchStatCompareData.postValue(it) }, ErrorHandler))
    }

    fun loadTeamMatchHistory(matchID: String) {
        disposables.add(RepoCore.matchRepo.getTeamMatchHistoryByMatch(matchID)
            .subscribeOn(Schedulers.io())
            .subscribe({ matchHistory.postValue(it) }, ErrorHandler))
    }

    fun loadTeamMatchHistoryV2(sportType: SportType, teamIds: List<String>, matchStatus: MatchStatus, count: Int) {
        disposables.add(RepoCore.matchRepo.getTeamMatchHisttoryV2(sportType, teamIds, matchStatus, count)
            .subscribeOn(Schedulers.io())
            .subscribe({ matchHistoryV2.postValue(it) }, ErrorHandler))
    }

    /**
     * teamIds is (home, away); the posted list holds the away team at index 0 and the home team at
     * index 1. A failure to find the current season posts true on fetchCurrentSeasonError.
     */
    fun loadFootballSeasonStats(teamIds: List<String>, league: League) {
        // The season id from the first request feeds the second, so a failure in either one lands
        // in the error branch.
        disposables.add(RepoCore.statRepo.getCurrentSeason(league.slug)
            .flatMap { RepoCore.statRepo.getFootballSeasonStat(league.slug, it.id) }
            .subscribeOn(Schedulers.io())
            .subscribe({ stats ->
                fetchCurrentSeasonError.postValue(false)
                // With teamIds ["h", "a"], lookups run for "a", then "h". mapNotNull drops a team
                // missing from stats, so if only "h" is found the list is just its entry, at index
                // 0.
                footballTeamStat.postValue(teamIds.reversed().mapNotNull { id -> stats.find { it.teamID == id } })
            }, {
                fetchCurrentSeasonError.postValue(true)
                ErrorHandler.accept(it)
            }))
    }

    /**
     * offset 0 starts the list again; any other offset appends the page to what is shown.
     */
    fun loadPlayByPlayHistory(matchID: String, offset: Int) {
        // A call made while a page is loading returns without a request, whatever its offset; a
        // reload with offset 0 is dropped too.
        if (isPlayByPlayLoading) return
        isPlayByPlayLoading = true
        disposables.add(RepoCore.matchRepo.getPlayByPlayHistory(matchID, offset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isPlayByPlayLoading = false
                synchronized(playByPlayList) {
                    // A reload with offset 0 also removes live messages gathered so far; history
                    // pages are appended without the duplicate check used for live messages.
                    if (offset == 0) playByPlayList.clear()
                    playByPlayList.addAll(it)
                    gameLiveMessage.postValue(playByPlayList.toList())
                }
            }, {
                isPlayByPlayLoading = false
                ErrorHandler.accept(it)
            }))
    }

    /**
     * Follows the match's channel: score updates for this match, chat, play-by-play, user count,
     * lock state, connection state and the channel being closed by the server.
     */
    fun joinChannel(matchID: String) {
        channelID = matchID
        // Clearing first means a second joinChannel call replaces the earlier subscriptions
        // instead of adding a second set of them.
        channelDisposables.clear()
        channelDisposables.add(socketRepo.connectionStatus.subscribe { socketConnectionStatus.postValue(it) })
        // The update stream carries every match; the filter keeps only the one joined here.
        channelDisposables.add(socketRepo.matchUpdateInfo
            .filter { it.matchID == matchID }
            .subscribe { matchLiveInfo.postValue(it) })
        channelDisposables.add(socketRepo.chatHistory.subscribe {
            synchronized(chatList) {
                chatList.clear()
                chatList.addAll(it)
                gameChatMessage.postValue(chatList.toList())
            }
        })
        channelDisposables.add(socketRepo.newChatMsg.subscribe {
            synchronized(chatList) {
                chatList.add(it)
                gameChatMessage.postValue(chatList.toList())
            }
        })
        channelDisposables.add(socketRepo.newPlayByPlayMsg.subscribe {
            synchronized(playByPlayList) {
                // Only messages not already held, by equals, are added; with [a, b] held and [b,
                // c] arriving, only c is added.
                playByPlayList.addAll(it.filterNot { msg -> msg in playByPlayList })
                gameLiveMessage.postValue(playByPlayList.toList())
            }
        })
        channelDisposables.add(socketRepo.userCount.subscribe { chatUserCount.postValue(it) })
        channelDisposables.add(socketRepo.userLock.subscribe { userLock.postValue(it) })
        channelDisposables.add(socketRepo.channelClosed.subscribe { channelClosed.postValue(it) })
        // The join request is sent only after every stream is subscribed.
        socketRepo.joinChannel(matchID)
    }

    fun leaveChannel() {
        channelID?.let { socketRepo.leaveChannel(it) }
        channelID = null
        // Only subscriptions stop; chatList and playByPlayList keep their content until a later
        // history load or chatHistory emission replaces it.
        channelDisposables.clear()
    }

    /**
     * Does nothing while no channel is joined.
     */
    fun sendMessage(msg: String) {
        channelID?.let { socketRepo.postMessage(it, msg) }
    }

    fun reportMessage(messageID: String, messageType: net.telnorel.api.ContentType, message: String) {
        // The result is ignored; only errors are handled.
        disposables.add(RepoCore.systemRepo.reportChatroomAbuse(messageID, message)
            .subscribeOn(Schedulers.io())
            .subscribe({}, ErrorHandler))
    }

    /**
     * Needs the match data to be loaded; before that nothing is shared. NBA titles list the away
     * team first, like the chat room title.
     */
    fun shareMatch(requestManager: RequestManager, league: League) {
        // Reads the current value directly, so a value posted but not yet delivered is not seen.
        matchData.value?.let {
            // With away team A and home team H, NBA gives "A vs H" and every other league gives "H
            // vs A".
            val title = if (league == League.NBA) "${it.awayName} vs ${it.homeName}" else "${it.homeName} vs ${it.awayName}"
            shareIntentLiveData.postValue(
                ShareOptionDialog.ShareMessage.WebpageMessage(title, it.status, getMatchDownloadUrl(it.matchID),
                    requestManager.asBitmap().load(it.homeLogo).apply(GlideOptionSmall)))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // These subscriptions are not in the inherited disposables, so they are cleared here.
        channelDisposables.clear()
    }

    /**
     * Only RetrofitException shows a toast, but every error is printed.
     */
    private object ErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            if (t is RetrofitException) {
                t.showToast()
            }
            t.printStackTrace()
        }
    }
}
