/*
 * Match stat data that adds player and team comparison lists; quarter scores default to null.
 */
package net.telnorel.ns.entity

class MatchCompareData(
    id: String?,
    name: String?,
    val playerCompareStat: List<StatCompare>,
    val teamCompareStat: List<StatCompare>,
    quarterScore: List<QuarterScore>? = null
) : MatchStatDataBase(id, name, quarterScore)
