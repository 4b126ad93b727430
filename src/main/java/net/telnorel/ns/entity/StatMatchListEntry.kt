/*
 * Groups a list of matches under an optional date, which may be null.
 */
package net.telnorel.ns.entity

data class StatMatchListEntry(
    val date: Long?,
    val matchList: List<MatchEntry>
)
