/*
 * Pairs a numeric incident type id with its display name.
 */
package net.telnorel.ns.repository.remote.bean

data class IncidentType(val id: Int, val name: String)
