/*
 * Turns a top-player statistics response into TopPlayerStateData objects through transform.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopPlayerStateData

data class TopPlayerStatResponseModel(val Data: TopPlayerStatDataModel) :
    ResponseModelBase<List<TopPlayerStateData>>() {
    override fun transform(): List<TopPlayerStateData> {
        // The output keeps the order of Data.list, so an empty list gives an empty result.
        return Data.list.map { it.toTopPlayerStateData() }
    }
}
