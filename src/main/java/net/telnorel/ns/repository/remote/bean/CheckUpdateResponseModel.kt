/*
 * Maps an update-check response onto AutoUpdateData through transform, and isValid tests the two
 * string fields it relies on.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.AutoUpdateData

data class CheckUpdateResponseModel(
    val app_id: String,
    val location_url: String,
    val mandatory: Boolean,
    val platform: String,
    val product: String,
    val release_note_url: String,
    val version: String
) : ResponseModelBase<AutoUpdateData>() {
    fun isValid(): Boolean = version != null && location_url != null

    /**
     * Only version, mandatory and location_url pass through; the other four fields are dropped.
     */
    override fun transform(): AutoUpdateData {
        return AutoUpdateData(version, mandatory, location_url)
    }
}
