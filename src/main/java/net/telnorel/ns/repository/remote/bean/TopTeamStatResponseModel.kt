/*
 * Turns a top-team statistics response into TopTeamStateData objects through transform.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopTeamStateData

data class TopTeamStatResponseModel(val Data: TopTeamStatDataModel) :
    ResponseModelBase<List<TopTeamStateData>>() {
    override fun transform(): List<TopTeamStateData> {
        // Gives one result per group, in the order of Data.list.
        return Data.list.map { it.toTopTeamStateData() }
    }
}
