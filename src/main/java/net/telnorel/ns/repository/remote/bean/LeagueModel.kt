/*
 * Holds a league's numeric id and its name.
 */
package net.telnorel.ns.repository.remote.bean

data class LeagueModel(
        val id: Int,
        val name: String
)
