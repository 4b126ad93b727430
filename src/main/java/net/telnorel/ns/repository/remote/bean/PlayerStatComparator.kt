package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerStat

class PlayerStatComparator(private val key: String): Comparator<PlayerStat> {
    /**
     * Sorts ascending by the stat under key, decimals included, so 2.7 comes after 2.2.
     */
    override fun compare(o1: PlayerStat, o2: PlayerStat): Int {
        return try {
            // a missing value on either side makes the two stats compare equal
            val f1 = o1.statMap[key] as? String ?: throw IllegalStateException("0")
            val f2 = o2.statMap[key] as? String ?: throw IllegalStateException("0")
            // Non-numeric text counts as -100.
            val float1 = f1.toFloatOrNull() ?: -100f
            val float2 = f2.toFloatOrNull() ?: -100f
            float1.compareTo(float2)
        } catch (e: Exception) {
            0
        }
    }
}
