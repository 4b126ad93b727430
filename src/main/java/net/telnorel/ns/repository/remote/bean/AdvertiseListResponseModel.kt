/*
 * Response wrapper whose transform returns the advertisement dictionary unchanged.
 */
package net.telnorel.ns.repository.remote.bean

data class AdvertiseListResponseModel(
    val Data: AdvertiseDictionary
) : ResponseModelBase<AdvertiseDictionary>() {
    override fun transform() = Data
}
