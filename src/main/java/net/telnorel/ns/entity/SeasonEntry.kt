/*
 * Holds one season's id, name, start and end times, and round count.
 */
package net.telnorel.ns.entity

data class SeasonEntry(
    var id: String,
    var name: String,
    var startTime: Long,
    var endTime: Long,
    val totalRounds: Int
)
