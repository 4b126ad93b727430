/*
 * Pairs the player list and team list returned by one entity search.
 */
package net.telnorel.ns.entity

data class EntitySearchResult (
    var playerList:List<PlayerEntry>,
    var teamList:List<TeamEntry>
)
