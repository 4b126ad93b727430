/*
 * Pairs a channel identifier with its live-state string, both fixed at construction.
 */
package net.telnorel.ns.entity

data class MatchLiveState(val channel_id: String, val live_state: String)
