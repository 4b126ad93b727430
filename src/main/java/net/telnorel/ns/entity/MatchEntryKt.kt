/*
 * Maps an integer code to its MatchDetailStatus and returns UNKNOWN for values outside the
 * PREPARED-to-UNKNOWN range.
 */
@file:JvmName("MatchEntryKt")

package net.telnorel.ns.entity

fun Int.getMatchDetailStatus() : MatchDetailStatus{
    return if (this in MatchDetailStatus.PREPARED.value..MatchDetailStatus.UNKNOWN.value)
        MatchDetailStatus.values().find { it.value == this }!!
    else MatchDetailStatus.UNKNOWN
}
