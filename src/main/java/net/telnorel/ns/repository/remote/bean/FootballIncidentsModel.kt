/*
 * Wraps the incident list carried in the match incidents response.
 */
package net.telnorel.ns.repository.remote.bean

data class FootballIncidentsModel(val list: List<FootballIncidentsData>)
