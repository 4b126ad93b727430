/*
 * Bracket labels: groups A to D, semifinal pairs AB and CD, and the final.
 */
package net.telnorel.ns.entity

enum class FIBA_GROUP {
    A, B, C, D, AB, CD, FINAL
}
