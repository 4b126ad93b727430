/*
 * Pairs a player's entry with that player's list of profile items.
 */
package net.telnorel.ns.entity

data class PlayerProfile(var entry: PlayerEntry, var profile: List<ProfileItem>)
