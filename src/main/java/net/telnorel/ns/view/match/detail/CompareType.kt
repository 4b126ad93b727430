/*
 * Selects the player-card or team-card layout and bar orientation for stat comparisons.
 */
package net.telnorel.ns.view.match.detail

enum class CompareType {
  PLAYER,
  TEAM
}
