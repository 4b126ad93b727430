/*
 * Names the four kinds of player list, each with its own card layout and fields.
 */
package net.telnorel.ns.view.statistic

enum class PlayerType {
    STARTER, TOP_PLAYER, ROSTER, ROSTER_INJURY
}
