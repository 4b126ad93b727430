/*
 * Holds a season's numeric id and display name as plain data.
 */
package net.telnorel.ns.repository.remote.bean

data class Season (
    val id: Int,
    val name: String
)
