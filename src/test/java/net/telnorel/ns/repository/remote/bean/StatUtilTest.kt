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
        val compare = parseToPlayerCompareStat(listOf(player("bench", "2"), player("star", "30")), listOf(player("guard", "9")))
        assertEquals(keys.map { "star" }, compare.map { it.homePlayer!!.name })
    }
}
