/*
 * Response body for match incidents; transform converts each incident in Data.list, keeping its
 * order, into a substitution entry through toFootballSubstituteEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballSubstituteEntry

data class FootballMatchIncidentsResponseData(
    val Data: FootballIncidentsModel
): ResponseModelBase<List<FootballSubstituteEntry>>() {
    override fun transform(): List<FootballSubstituteEntry> {
        return Data.list.map { it.toFootballSubstituteEntry() }
    }
}
