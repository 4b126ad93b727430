/*
 * Each constant carries an explicit Int value, and those values do not follow declaration order,
 * so code should use value rather than ordinal.
 */
package net.telnorel.ns.entity

enum class ProblemType(val value: Int) {
    ADVERTISERS_AND_CHEATING(1),
    FALSE_INFORMATION(6),
    HARMFUL_INFORMATION(4),
    INFRINGEMENT(5),
    MALICIOUS_ATTACK(3),
    VULGAR_CONTENTS(2),
    OTHER_REASON(9999)
}
