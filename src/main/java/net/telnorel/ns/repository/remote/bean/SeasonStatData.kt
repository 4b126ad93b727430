/*
 * Groups SubLeague lists under east, west and other keys.
 */
package net.telnorel.ns.repository.remote.bean

data class SeasonStatData(
        val east: List<SubLeague>,
        val west: List<SubLeague>,
        val other: List<SubLeague>
)
