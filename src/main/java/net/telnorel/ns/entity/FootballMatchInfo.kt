/*
 * A football match's timing values as Ints, plus both sides' formations.
 */
package net.telnorel.ns.entity

data class FootballMatchInfo(
    val kickoffAt: Int,
    val minutes: Int,
    val additionalTime: Int,
    val homeFormation: String,
    val awayFormation: String
)
