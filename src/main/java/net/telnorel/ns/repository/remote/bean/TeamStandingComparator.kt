package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TeamSeasonStat

class TeamStandingComparator : Comparator<TeamSeasonStat> {
    override fun compare(o1: TeamSeasonStat, o2: TeamSeasonStat): Int {
        var i = 0
        // Ranks "3" and missing give 3 - 500 = -497, so the ranked team sorts first.
        try {
            // teams without a rank sort after ranked ones; unparsable ranks compare as equal
            i =  (o1.rank?.toInt() ?: 500)- (o2.rank?.toInt() ?: 500)
        }catch (e:Exception){}
        return  i
    }
}
