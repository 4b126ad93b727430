/*
 * Names the two kinds of match list, each with an integer value.
 */
package net.telnorel.ns.view.match.list

enum class MatchListType(val value: Int) {
    LIKE(1),
    LATEST(2)
}
