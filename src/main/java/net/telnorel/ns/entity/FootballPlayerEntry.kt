/*
 * A football player row; info defaults to empty and position to null.
 */
package net.telnorel.ns.entity

data class FootballPlayerEntry(
    val id: String,
    val name: String,
    val logo: String,
    val jerseyNumber: String,
    val info: String = "",
    val position: FootballPosition? = null
)
