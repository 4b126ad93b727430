/*
 * A selectable entry with an id, name, icon and sport type, plus a selection flag and an update
 * time. It can be built from values or copied from another entry.
 */
package net.telnorel.ns.entity

import net.telnorel.ns.repository.remote.bean.SportType

open class PickerEntry {
    var id: String
    var name: String
    var iconURL: String
    var sports_type: SportType

    var isSelected = false
    var updatedTime: Long = 0

    constructor(id: String, name: String, iconURL: String, sports_type: SportType, isSelected: Boolean = false, updatedTime: Long = 0L) {
        this.id = id
        this.name = name
        this.iconURL = iconURL
        this.sports_type = sports_type
        this.isSelected = isSelected
        this.updatedTime = updatedTime
    }
    constructor(other: PickerEntry) {
        this.id = other.id
        this.name = other.name
        this.iconURL = other.iconURL
        this.sports_type = other.sports_type
        this.isSelected = other.isSelected
        // The copy takes every field except updatedTime, which starts at 0 even when the source
        // entry has a time.
        this.updatedTime = 0
    }

    override fun toString(): String {
        return "$id-$name ($isSelected)"
    }
}
