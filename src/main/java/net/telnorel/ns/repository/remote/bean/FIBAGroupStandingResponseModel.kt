/*
 * Unwraps a group standings response by turning each entry of its list into a team stat entity,
 * keeping the list order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FIBAGroupTeamStatData

data class FIBAGroupStandingResponseModel(val Data: GroupStandingModel) : ResponseModelBase<List<FIBAGroupTeamStatData>>() {
    override fun transform(): List<FIBAGroupTeamStatData> =
            Data.list.map { it.toFIBAGroupTeamStatData() }
}
