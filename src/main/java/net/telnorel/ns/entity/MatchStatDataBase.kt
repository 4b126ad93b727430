/*
 * Open base holding nullable team names and optional quarter scores that subclasses pass up.
 */
package net.telnorel.ns.entity

open class MatchStatDataBase(
        val homeName: String?,
        val awayName: String?,
        val scoreByQuarter: List<QuarterScore>? = null
)
