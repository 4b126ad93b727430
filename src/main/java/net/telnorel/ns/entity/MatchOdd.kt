/*
 * Holds home and away odds plus a handicap, all mutable Double values.
 */
package net.telnorel.ns.entity

data class MatchOdd(
        var home: Double,
        var away: Double,
        var handicap: Double
)
