/*
 * Which side won: LEFT, RIGHT, or NONE when neither did.
 */
package net.telnorel.ns.entity

enum class WIN_TEAM {
    LEFT, RIGHT, NONE
}
