/*
 * The seven match entries of a knockout bracket: one final, two semifinals and four quarterfinals.
 */
package net.telnorel.ns.entity

data class FIBATreeData(
    val final: MatchEntry,
    val semiFinalAB: MatchEntry,
    val semiFinalCD: MatchEntry,
    val quarterFinalA: MatchEntry,
    val quarterFinalB: MatchEntry,
    val quarterFinalC: MatchEntry,
    val quarterFinalD: MatchEntry
)
