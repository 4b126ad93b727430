/*
 * Wraps a list of banner items; transform converts each, in order, with toBannerEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.BannerEntry

data class BannerResponseModel(
        val Data: List<BannerData>
) : ResponseModelBase<List<BannerEntry>>() {
    override fun transform(): List<BannerEntry> {
        return Data.map {
            it.toBannerEntry()
        }
    }
}
