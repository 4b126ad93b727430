/*
 * Orders roster players by the natural order of their position key; a null entry or position
 * throws NullPointerException.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballPlayerEntry

class FootballRosterCompartor : Comparator<FootballPlayerEntry>{
    override fun compare(entry: FootballPlayerEntry?, entry1: FootballPlayerEntry?): Int {
        return entry!!.position!!.key.compareTo(entry1!!.position!!.key)
    }
}
