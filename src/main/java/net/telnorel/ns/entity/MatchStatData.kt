/*
 * Adds per-player stat lists for each side to the base; quarter scores default to null when
 * omitted.
 */
package net.telnorel.ns.entity

class MatchStatData(homeName: String?,
                    awayName: String?,
                    val homePlayerStat: List<PlayerStat>,
                    val awayPlayerStat: List<PlayerStat>,
                    scoreByQuarter: List<QuarterScore>? = null) :
        MatchStatDataBase(homeName, awayName, scoreByQuarter)
