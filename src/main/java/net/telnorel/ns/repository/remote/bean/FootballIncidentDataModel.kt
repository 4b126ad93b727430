/*
 * Wraps the incident list carried in the HTTP response's Data field.
 */
package net.telnorel.ns.repository.remote.bean

data class FootballIncidentDataModel(
    val list: List<FootballIncidentData>
)
