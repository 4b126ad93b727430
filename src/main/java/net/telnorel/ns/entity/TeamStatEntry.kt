/*
 * One stat value for one team, with its ids, name and logo.
 */
package net.telnorel.ns.entity

data class TeamStatEntry(
    val id: String,
    val name: String,
    val entityId: String,
    val logo: String,
    val statValue: String
)
