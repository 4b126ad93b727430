/*
 * Socket message that unwraps the single incident inside Data and converts it to a domain
 * FootballIncident.
 */
package net.telnorel.ns.repository.remote.bean

data class FootballIncidentModel(
    val Data: FootballIncidentSocketResponseModel
) : SocketModelBase() {

    fun toFootballIncident() : FootballIncident =
        Data.footballIncident.toFootballIncident()

}
