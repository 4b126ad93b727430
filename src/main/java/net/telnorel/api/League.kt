/*
 * Lists the leagues, each pairing a lowercase slug with an external id string.
 */
package net.telnorel.api

enum class League(val slug: String, val externalId: String) {
    NBA("nba", "1792"),
    CBA("cba", ""),
    FIBA("fiba", "5500"),
    PREMIER("premier", ""),
    LA_LIGA("la_liga", ""),
    SERIE_A("serie_a", ""),
    BUNDESLIGA("bundesliga", ""),
    FRAD1("frad1", ""),
    K("k_league_1", ""),
}
