/*
 * Holds a team's wins and losses, both stored as strings.
 */
package net.telnorel.ns.entity

data class TeamRecord(
    var wins : String,
    var lose : String
)
