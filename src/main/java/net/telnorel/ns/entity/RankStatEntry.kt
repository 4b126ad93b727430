/*
 * Groups a nullable Team with a mutable list of RankStatData rows.
 */
package net.telnorel.ns.entity

import net.telnorel.ns.repository.remote.bean.Team

data class RankStatEntry (
        val team: Team?,
        val rankStatDataList: MutableList<RankStatData>

)
