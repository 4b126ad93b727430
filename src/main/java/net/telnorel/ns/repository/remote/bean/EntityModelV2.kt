/*
 * Parses an entity record keyed by entity_id, together with its sport, entity type and conference,
 * and converts it into a PickerEntry.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

import net.telnorel.ns.entity.PickerEntry

data class EntityModelV2(
    @SerializedName("entity_id") val entity: Int,
    val name: String,
    val logo: String,
    val sports_type: SportType,
    val entity_type: String,
    val conference: String
) {
    /**
     * Only the id, name, logo and sport reach the PickerEntry; entity_type and conference are used
     * only by EntityResponseModelV2 for routing.
     */
    fun toPickerEntry(): PickerEntry {
        return PickerEntry(entity.toString(), name, logo, sports_type)
    }
}
