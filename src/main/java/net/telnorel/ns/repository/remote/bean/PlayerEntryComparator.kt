/*
 * Orders PlayerEntry items by numeric statValue, highest first, so that 9.5 comes before 3; a null
 * value counts as -1.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerEntry

class PlayerEntryComparator : Comparator<PlayerEntry> {
    override fun compare(o1: PlayerEntry, o2: PlayerEntry): Int {
        return try {
            val float1 = o1.statValue?.toFloat() ?: -1f
            val float2 = o2.statValue?.toFloat() ?: -1f
            when {
                float2 > float1 -> 1
                float2 < float1 -> -1
                else -> 0
            }
        } catch (e: Exception) {
            // A statValue that is not a number makes toFloat throw, and that pair then compares
            // equal.
            0
        }
    }

}
