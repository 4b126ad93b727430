/*
 * Two lineup categories, STARTER and BENCH, with no other behavior.
 */
package net.telnorel.ns.repository

enum class LineupType {
    STARTER,
    BENCH
}
