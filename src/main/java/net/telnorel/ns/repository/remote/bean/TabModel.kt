/*
 * Converts one remote tab record into a TabEntry, resolving its sub_category text to a League.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.League
import net.telnorel.ns.entity.TabEntry

data class TabModel(val name: String, val name_en: String, val sub_category: String, val logo: String) {
    fun toTabEntry(): TabEntry {
        // Matching is exact and case-sensitive, so an unlisted or differently cased value such as
        // "NBA" falls back to League.NBA.
        val league = when(sub_category) {
            "premier" -> League.PREMIER
            "la_liga" -> League.LA_LIGA
            "cba" -> League.CBA
            "nba" -> League.NBA
            "fiba" -> League.FIBA
            "frad1" -> League.FRAD1
            "bundesliga" -> League.BUNDESLIGA
            "serie_a" -> League.SERIE_A
            "k_league_1" -> League.K
            else -> League.NBA
        }
        return TabEntry(name, name_en, league, logo)
    }
}
