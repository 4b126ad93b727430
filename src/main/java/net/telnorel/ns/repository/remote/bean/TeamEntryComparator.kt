/*
 * Orders team stat entries by numeric statValue, largest first.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TeamStatEntry

class TeamEntryComparator : Comparator<TeamStatEntry> {
    override fun compare(o1: TeamStatEntry, o2: TeamStatEntry): Int {
        var ret = 0
        try {
            // Null or non-numeric values count as -1, placing them after larger values; ties
            // return 0.
            val f1 = o1.statValue?.toFloatOrNull() ?: -1F
            val f2 = o2.statValue?.toFloatOrNull() ?: -1F
            if (f2 > f1) return 1 else if (f2 < f1) return -1
        } catch (e: Exception) {
            return ret
        }
        return ret
    }
}
