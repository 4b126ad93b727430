/*
 * Describes one tab by name, English name, league and logo string.
 */
package net.telnorel.ns.entity

import net.telnorel.api.League

data class TabEntry(
    val name: String,
    val nameEn: String,
    val league: League,
    val logo: String
)
