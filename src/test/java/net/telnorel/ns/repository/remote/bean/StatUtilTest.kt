/*
 * Gives every basketball summary key the same value for each player, so for every key the card
 * must name the home player with the highest value. The second case uses 45.2 and 45.8, values
 * that differ only after the decimal point.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.api.getBasketballSummaryKeys
import net.telnorel.ns.entity.PlayerStat
import org.junit.Assert.assertEquals
import org.junit.Test

/** J16: the basketball match page's player compare card. */
class StatUtilTest {
    @Test
    fun playerCompareShowsEachTeamsLeader() {
        val keys = getBasketballSummaryKeys()
        fun player(name: String, value: String) = PlayerStat("", name, "", "", keys.associateWith { value })
        // The home side has "bench" at 2 and "star" at 30. The away side has one player, "guard".
        val compare = parseToPlayerCompareStat(listOf(player("bench", "2"), player("star", "30")), listOf(player("guard", "9")))
        assertEquals(keys.map { "star" }, compare.map { it.homePlayer!!.name })
        // a decimal stat counts its decimals: 45.8 leads 45.2
        val decimals = parseToPlayerCompareStat(listOf(player("bench", "45.2"), player("star", "45.8")), listOf(player("guard", "9")))
        assertEquals(keys.map { "star" }, decimals.map { it.homePlayer!!.name })
    }
}
