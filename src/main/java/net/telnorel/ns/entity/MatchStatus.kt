/*
 * Four match states, declared as PREPARED, PLAYING, FINISHED and then PRESET.
 */
package net.telnorel.ns.entity

enum class MatchStatus {
    PREPARED, PLAYING, FINISHED, PRESET
}
