/*
 * Server model of an arena with an integer id and a name.
 */
package net.telnorel.ns.repository.remote.bean

data class Arena(
    val id: Int,
    val name: String
)
