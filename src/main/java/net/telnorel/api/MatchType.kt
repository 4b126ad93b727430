/*
 * Maps match categories to string codes; for example, CBA_REGULAR maps to "12".
 */
package net.telnorel.api

enum class MatchType(val code: String) {
    NBA_REGULAR("1"),
    NBA_PLAYOFF("2"),
    NBA_PRESEASON("3"),
    NBA_ALLSTAR("4"),
    FIBA_GROUP("5"),
    CBA_REGULAR("12");
}
