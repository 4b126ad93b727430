/*
 * Maps every match model in the v2 list response to a MatchEntry, keeping the list order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchEntry

data class MatchListResponseModelv2(
    val Data: MatchListModelv2
): ResponseModelBase<List<MatchEntry>>() {
    override fun transform(): List<MatchEntry> {
        return Data.list.map { it.toMatchEntry() }
    }
}
