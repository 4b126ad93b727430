/*
 * Holds both teams' player and team statistics for one match and builds two display models from
 * them on demand. Each builder caches its first result, so later calls return that same object
 * even if different names are passed.
 */
package net.telnorel.ns.entity

import net.telnorel.ns.repository.remote.bean.parseToPlayerCompareStat
import net.telnorel.ns.repository.remote.bean.parseToTeamCompareStat

data class MatchFullStatData(
        var matchID: String?,
        var homePlayerStat: List<PlayerStat>,
        var awayPlayerStat: List<PlayerStat>,
        var homeTeamStat: Map<String, String>,
        var awayTeamStat: Map<String, String>,
        var scoreByQuarter: List<QuarterScore>? = null) {

    /**
     * Both caches stay null until the matching to... method first runs.
     */
    private var comPareData: MatchCompareData? = null
    private var matchData: MatchStatData? = null

    fun toMatchCompareData(homeName: String, awayName: String): MatchCompareData {
        if (comPareData == null) {
            // The parse helpers pair home and away values into comparison entries, and this runs
            // once per instance.
            this.comPareData = MatchCompareData(homeName,
                    awayName,
                    parseToPlayerCompareStat(homePlayerStat, awayPlayerStat),
                    parseToTeamCompareStat(homeTeamStat, awayTeamStat),
                    scoreByQuarter)
        }
        return comPareData!!
    }

    fun toMatchStatData(homeName: String, awayName: String): MatchStatData {
        if (matchData == null) {
            this.matchData = MatchStatData(homeName,
                    awayName,
                    homePlayerStat,
                    awayPlayerStat,
                    scoreByQuarter)
        }
        return matchData!!
    }
}
