/*
 * Holds one remote season and converts it into a SeasonEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.api.secondsToMillis

data class SeasonModel(
        val id: Int,
        val name: String,
        val start_at: Int,
        val end_at: Int,
        val total_rounds: Int
) {
    /**
     * Turns id into a string and passes start_at and end_at through secondsToMillis.
     */
    fun toSeasonEntry() = SeasonEntry(
            id.toString(),
            name,
            start_at.secondsToMillis(),
            end_at.secondsToMillis(),
            total_rounds
    )
}
