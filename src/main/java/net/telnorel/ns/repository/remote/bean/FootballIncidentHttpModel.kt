/*
 * HTTP response whose transform maps each incident in Data.list, in order, to a domain
 * FootballIncident.
 */
package net.telnorel.ns.repository.remote.bean

data class FootballIncidentHttpModel(
    val Data: FootballIncidentDataModel
) : ResponseModelBase<List<FootballIncident>>() {

    override fun transform(): List<FootballIncident> =
        Data.list.map { it.toFootballIncident() }
}
