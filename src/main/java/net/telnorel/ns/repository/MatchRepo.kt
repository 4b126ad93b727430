/*
 * Serves match data to the app as RxJava Observables, mostly by forwarding to MyMatchApi calls
 * and, for a few calls, reshaping the reply: football lineups are paired home against away, and
 * season-round lists are grouped by day. Live updates come from the two shared SocketComm streams.
 * The getTarget…Observer methods filter those streams down to a caller's matches, write scores and
 * statuses into those MatchEntry objects in place, and re-emit the caller's own list. Team
 * statistics go through one private helper that first checks the matchStat field against the
 * requested ID, and resetMatchData clears that field. Methods that parse a match ID with toInt
 * throw NumberFormatException for a non-numeric ID as soon as they are called, before any
 * Observable exists.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.Calendar
import net.telnorel.ns.entity.ArticleOrderType
import net.telnorel.ns.entity.FootballPlayerEntry
import net.telnorel.ns.entity.FootballSubstituteEntry
import net.telnorel.ns.entity.MatchCompareData
import net.telnorel.ns.entity.MatchData
import net.telnorel.ns.entity.MatchDataV2
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchFullStatData
import net.telnorel.ns.entity.MatchHistoryData
import net.telnorel.ns.entity.MatchLiveState
import net.telnorel.ns.entity.MatchOdd
import net.telnorel.ns.entity.MatchStatData
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.entity.MatchUpdateInfo
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.StatMatchListEntry
import net.telnorel.ns.entity.TabEntry
import net.telnorel.ns.repository.remote.MyMatchApi
import net.telnorel.ns.repository.remote.SocketComm
import net.telnorel.ns.repository.remote.bean.FootballIncident
import net.telnorel.ns.repository.remote.bean.FootballRosterCompartor
import net.telnorel.ns.repository.remote.bean.LiveMsgRequestModel
import net.telnorel.ns.repository.remote.bean.MatchInfoRequestModel
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.ns.view.NsUtils
import net.telnorel.api.toSeconds

class MatchRepo constructor(private var api: MyMatchApi) : BaseRepository() {
    private val matchInfo @JvmName("socketMatchInfo") get() = SocketComm.matchUpdateInfo
    private val matchLiveState @JvmName("socketMatchLiveState") get() = SocketComm.matchLiveState
    /**
     * Holds the full stat reply that getMatchStatData compares against by matchID; resetMatchData
     * sets it back to null.
     */
    private var matchStat: MatchFullStatData? = null

    /**
     * Returns the held stat object directly when its matchID equals the requested one, otherwise
     * requests it from the api. The lock covers only the check and the building of the Observable,
     * not the network request, which runs when the Observable is subscribed.
     */
    private fun getMatchStatData(matchID: String): Observable<MatchFullStatData> {
        synchronized(this) {
            matchStat?.let {
                if (it.matchID == matchID) return Observable.just(it)
            }
            return api.getMatchStat(MatchInfoRequestModel(matchID.toInt()))
                .tagDescAndTrans("Get 2 teams stat by Match ID($matchID)")
                .map {
                    // Stamps the requested ID onto the reply so the ID comparison above has
                    // something to compare against.
                    it.matchID = matchID
                    it
                }
        }
    }

    fun getFootballMatchIncidents(match: MatchEntry): Observable<List<FootballIncident>> {
        return api.getFootballMatchIncidents(match.matchID)
            .tagDescAndTrans("Get football incidents by Match ID(${match.matchID})")
    }

    fun getFootballMatchIncidentsRoster(matchID: String, type: String): Observable<List<FootballSubstituteEntry>> {
        // The single type is sent wrapped in brackets, so "X" goes out as "[X]".
        return api.getFootballMatchIncidents(matchID, types = "[$type]")
            .tagDescAndTrans("Get Match Odd by Match ID($matchID)")
    }

    /**
     * Reads home players from index 0 of the roster reply and away players from index 1. Players
     * whose info is neither "starter" nor "bench" are dropped, and each group is sorted with
     * FootballRosterCompartor before pairing.
     */
    fun getFootballMatchLineupRoster(matchID: String): Observable<List<List<Pair<FootballPlayerEntry?, FootballPlayerEntry?>>>> {
        return api.getFootballMatchRoster(matchID)
            .tagDescAndTrans("Get match roster by Match ID($matchID)")
            .flatMap {
                val comparor = FootballRosterCompartor()
                val homeStarter = it[0].filter { it.info == "starter" }.toMutableList()
                val awayStarter = it[1].filter { it.info == "starter" }.toMutableList()
                val homeSubstitute = it[0].filter { it.info == "bench" }.toMutableList()
                val awaySubstitute = it[1].filter { it.info == "bench" }.toMutableList()
                homeStarter.sortWith(comparor)
                awayStarter.sortWith(comparor)
                homeSubstitute.sortWith(comparor)
                awaySubstitute.sortWith(comparor)
                val result = mutableListOf<List<Pair<FootballPlayerEntry?, FootballPlayerEntry?>>>()
                // A section is added only when both sides have players, so the result holds zero,
                // one or two lists. If starters are missing but both benches are present, the
                // bench list ends up at index 0.
                if (homeStarter.isNotEmpty() && awayStarter.isNotEmpty()) {
                    // The shorter side is padded with nulls
                    val starter = maxOf(homeStarter.size, awayStarter.size).let { maxCount ->
                        (0 until maxCount).map {
                            // Example: 11 home starters and 10 away starters give 11 pairs, the
                            // last being (home player 11, null).
                            Pair(homeStarter.getOrNull(it), awayStarter.getOrNull(it))
                        }.toList()
                    }
                    result.add(starter)
                }
                if (homeSubstitute.isNotEmpty() && awaySubstitute.isNotEmpty()) {
                    val substitute = maxOf(homeSubstitute.size, awaySubstitute.size).let { maxCount ->
                        (0 until maxCount).map {
                            Pair(homeSubstitute.getOrNull(it), awaySubstitute.getOrNull(it))
                        }.toList()
                    }
                    result.add(substitute)
                }
                Observable.fromArray(result)
            }
    }

    fun getLeagueTab(sportType: SportType): Observable<List<TabEntry>> {
        // Any SportType other than FOOTBALL is requested as basketball.
        return api.getLeagueType(if (sportType == SportType.FOOTBALL) "football" else "basketball")
            .tagDescAndTrans("Get League Tab")
    }

    fun getMatchData(matchID: String): Observable<MatchData> {
        return api.getMatchInfoByMatch(MatchInfoRequestModel(matchID.toInt()))
            .tagDescAndTrans("Get Match info by Match ID($matchID)")
    }

    fun getMatchDataV2(matchID: String): Observable<MatchDataV2> {
        return api.getMatchInfoByMatchV2(matchID)
            .tagDescAndTrans("Get Match info V2 by Match ID($matchID)")
    }

    fun getMatchInfo(): Observable<MatchUpdateInfo> {
        return matchInfo
    }

    /**
     * The type parameter is ignored. The league is sent as a one-element list, the millisecond
     * dates are converted with toSeconds, and a sportType of 0 means basketball while any other
     * value means football.
     */
    fun getMatchListByDate(@Suppress("UNUSED_PARAMETER") type: Int, startDate: Long, endDate: Long, league: String, sportType: Int): Observable<List<MatchEntry>> {
        val followingList = arrayListOf<String>()
        followingList.add(league)
        val type = ArticleOrderType.LIKE.value
        return api.getMatchListByDate(startDate.toSeconds(), endDate.toSeconds(), if (sportType == 0) "basketball" else "football", followingList)
            .tagDescAndTrans("Get Match List in $league by Date (v2)")
    }

    fun getMatchListBySeasonRound(leagueID: String, seasonId: String, round: String): Observable<ArrayList<StatMatchListEntry>> {
        api.getMatchListBySeasonRound(leagueID, seasonId, round)

        // Groups are cut wherever consecutive matches fall on different days, so matches of one
        // day end up together only if the reply lists them next to each other.
        return api.getMatchListBySeasonRound(leagueID, seasonId, round).tagDescAndTrans("Get Match List by Season ID($seasonId round : $round) (v2)")
            .flatMap {
                val originMatchList = arrayListOf<MatchEntry>()
                originMatchList.addAll(it)

                val resultData = arrayListOf<StatMatchListEntry>()
                var statMatchListEntry: StatMatchListEntry
                var tmpMatchList: ArrayList<MatchEntry>
                var lastMatch: MatchEntry? = null
                tmpMatchList = arrayListOf()
                // When the day changes, the matches collected so far are closed as one group under
                // the previous match's date, and the last match closes the final group under its
                // own date. Example: dates D1, D1, D2 give [D1: m1, m2] and [D2: m3]. For the
                // first match lastMatch is null, so whether an entry is added there depends on how
                // NsUtils.isSameDay treats null. An empty reply emits an empty list.
                originMatchList.forEach { match ->
                    if (!NsUtils.isSameDay(match.date, lastMatch?.date)) {
                        statMatchListEntry = StatMatchListEntry(lastMatch?.date, tmpMatchList)
                        resultData.add(statMatchListEntry)
                        tmpMatchList = arrayListOf()
                    }
                    tmpMatchList.add(match)

                    if (match == originMatchList.last()) {
                        statMatchListEntry = StatMatchListEntry(match.date, tmpMatchList)
                        resultData.add(statMatchListEntry)
                    }
                    lastMatch = match
                }

                Observable.fromArray(resultData)
            }
    }

    fun getMatchListByTeam(leagueID: String, teamID: String, startDate: Long, endDate: Long): Observable<List<MatchEntry>> {
        val followingList = arrayListOf<String>()
        followingList.add(leagueID)
        // The team ID is sent wrapped in brackets, so "42" becomes "[42]", and the league goes as
        // a one-element list.
        return api.getMatchListByTeam(startDate.toSeconds(), endDate.toSeconds(), "[$teamID]", followingList)
            .tagDescAndTrans("Get Match List by Team ID($teamID) (v2)")
    }

    fun getMatchLiveState(): Observable<MatchLiveState> {
        return matchLiveState
    }

    fun getMatchOdd(matchID: String): Observable<MatchOdd> {
        return api.getOddByMatch(LiveMsgRequestModel(0, matchID.toInt(), 0))
            .tagDescAndTrans("Get Match Odd by Match ID($matchID)")
    }

    fun getMatchRoster(matchID: String): Observable<List<List<PlayerEntry>>> {
        return api.getMatchRoster(MatchInfoRequestModel(matchID.toInt()))
            .tagDescAndTrans("Get match roster by Match ID($matchID)")
    }

    fun getMatchStat(match: MatchEntry): Observable<MatchStatData> {
        // Shares getMatchStatData with getMatchStatCompareAfterMatch, so both read the same reply
        // and differ only in the conversion applied to it.
        return getMatchStatData(match.matchID)
            .map { it.toMatchStatData(match.homeName, match.awayName) }
    }

    fun getMatchStatCompareAfterMatch(match: MatchEntry): Observable<MatchCompareData> {
        return getMatchStatData(match.matchID)
            .map { it.toMatchCompareData(match.homeName, match.awayName) }
    }

    fun getMatchStatCompareBeforeMatch(match: MatchEntry): Observable<MatchCompareData> {
        // Unlike the after-match comparison, this always calls the api with a season-stat request
        // and never reads matchStat.
        return api.getSeasonMatchStatByMatch(MatchInfoRequestModel(match.matchID.toInt()))
            .tagDescAndTrans("Get 2 teams season stat by Match ID(${match.matchID})")
            .map { it.toMatchCompareData(match.homeName, match.awayName) }
    }

    fun getPlayByPlayHistory(matchID: String, msgIndex: Int): Observable<List<PlayByPlayMessage>> {
        return api.getPlayByPlayHistory(LiveMsgRequestModel(1000, matchID.toInt(), msgIndex))
            .tagDescAndTrans("Get Play-By-Play history")
    }

    /**
     * Only socket updates for matches in targetMatchList pass the filter. The first entry with
     * that ID gets the new score and status, and the caller's whole list is emitted again as one
     * item. Entries are changed in place, so the caller's objects show the update even without
     * reading the emission.
     */
    fun getTargetMatchInfoObserver(targetMatchList: List<MatchEntry>): Observable<List<MatchEntry>> {
        return matchInfo
            .filter { matchInfo ->
                targetMatchList.any { it.matchID == matchInfo.matchID }
            }
            .flatMap { matchInfo ->
                targetMatchList.find { it.matchID == matchInfo.matchID }?.let {
                    it.homeScore = matchInfo.homeScore
                    it.awayScore = matchInfo.awayScore
                    it.status = matchInfo.status
                }
                Observable.fromArray(targetMatchList)
            }
    }

    /**
     * Compares channel_id from the live-state stream with matchID. Live-state codes "0" to "3" map
     * to PREPARED, PLAYING, FINISHED and PRESET; any other code leaves live_status unchanged.
     */
    fun getTargetMatchLiveStatusObserver(targetMatchList: List<MatchEntry>): Observable<List<MatchEntry>> {
        return matchLiveState
            .filter { matchLiveState ->
                targetMatchList.any { it.matchID == matchLiveState.channel_id }
            }
            .flatMap { matchLiveState ->
                targetMatchList.find { it.matchID == matchLiveState.channel_id }?.let {
                    it.live_status =
                        when (matchLiveState.live_state) {
                            "0" -> MatchStatus.PREPARED
                            "1" -> MatchStatus.PLAYING
                            "2" -> MatchStatus.FINISHED
                            "3" -> MatchStatus.PRESET
                            else -> it.live_status
                        }
                }
                Observable.fromArray(targetMatchList)
            }
    }

    fun getTargetStatMatchObserver(targetMatchList: ArrayList<StatMatchListEntry>): Observable<ArrayList<StatMatchListEntry>> {
        // combineLatest emits nothing until both filtered streams have produced at least one event
        // for a match in the groups. After that, every new event from either stream reapplies the
        // latest value of both. Only scores are copied from the info stream here, not status.
        return Observable.combineLatest(
            matchInfo
                .filter { matchInfo ->
                    // The first group that holds the match decides
                    var match: MatchEntry? = null
                    // Searches group by group; once a match is found, the elvis operator keeps it
                    // and skips the search in later groups.
                    targetMatchList.forEach {
                        match = match ?: it.matchList.find { it.matchID == matchInfo.matchID }
                    }
                    match != null
                },
            matchLiveState
                .filter { matchLiveState ->
                    var match: MatchEntry? = null
                    targetMatchList.forEach {
                        match = match ?: it.matchList.find { it.matchID == matchLiveState.channel_id }
                    }
                    match != null
                },
            BiFunction<MatchUpdateInfo, MatchLiveState, ArrayList<StatMatchListEntry>> { matchInfo, matchLiveState ->
                targetMatchList.forEach {
                    it.matchList.find { it.matchID == matchInfo.matchID }?.let {
                        it.homeScore = matchInfo.homeScore
                        it.awayScore = matchInfo.awayScore
                    }
                }

                targetMatchList.forEach {
                    it.matchList.find { it.matchID == matchLiveState.channel_id }?.let {
                        it.live_status =
                            when (matchLiveState.live_state) {
                                "0" -> MatchStatus.PREPARED
                                "1" -> MatchStatus.PLAYING
                                "2" -> MatchStatus.FINISHED
                                "3" -> MatchStatus.PRESET
                                else -> it.live_status
                            }
                    }
                }
                // Returns the same list instance that was passed in, with its entries changed in
                // place.
                targetMatchList
            }
        )
    }

    fun getTeamMatchHistoryByMatch(matchID: String): Observable<MatchHistoryData> {
        return api.getMatchHistory(MatchInfoRequestModel(matchID.toInt()))
            .tagDescAndTrans("Get 2 Team match History")
    }

    fun getTeamMatchHisttoryV2(sportType: SportType, teamIds: List<String>, matchStatus: MatchStatus, count: Int): Observable<List<MatchEntry>> {
        // Any SportType other than BASKETBALL is requested as football.
        val sport = if (sportType == SportType.BASKETBALL) "basketball" else "football"
        // The list's toString form has its spaces removed, so ["1", "2"] is sent as "[1,2]".
        val teams = teamIds.toString().replace(" ", "")
        // when is used as an expression, so it must cover every MatchStatus constant; PREPARED and
        // PRESET both map to "unopen".
        val status = when (matchStatus) {
            MatchStatus.FINISHED -> {
                "finish"
            }
            MatchStatus.PLAYING -> {
                "ongoing"
            }
            MatchStatus.PREPARED,
            MatchStatus.PRESET,
            -> {
                "unopen"
            }
        }
        return api.getMatchHistoryV2(sport, teams, status, count.toString()).tagDescAndTrans("Get 2 Team match History V2")
    }

    /**
     * The league argument is not passed to the api; only the leagues list is sent.
     */
    fun getTodayMatchList(league: String, sportType: Int, leagues: List<String> = emptyList()): Observable<List<MatchEntry>> {
        val calendar: Calendar by lazy {
            Calendar.getInstance()
        }
        // The run block moves the calendar to hour 0 and minute 0 of the current day, then
        // subtracts 21600 from that time in seconds. Seconds and milliseconds are left as they
        // were.
        val startDate: Long = run {
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            (calendar.timeInMillis.toSeconds() - 21600)
        }
        // Reads the same calendar after startDate's block has changed it, so both bounds start
        // from today's hour-0 time. Swapping the order of these two blocks would base endDate on
        // the current time instead.
        val endDate: Long = run {
            (calendar.timeInMillis.toSeconds() + 86340)
        }
        // A sportType of 0 sends basketball, anything else football.
        return api.getMatchListByMonth(startDate, endDate, if (sportType == 0) "basketball" else "football", leagues)
            .tagDescAndTrans("Get Recent Match List")
    }

    fun resetMatchData() {
        // Clears the stat object held for getMatchStatData, so the next stat call goes to the api
        // whatever the match ID.
        matchStat = null
    }
}
