/*
 * Bundles a TeamEntry with its profile items, roster and injury lists.
 */
package net.telnorel.ns.entity

data class TeamProfile(
    var entry: TeamEntry,
    var profile: List<ProfileItem>,
    var rosterList: List<PlayerEntry>,
    var injuryList:List<PlayerEntry>
)
