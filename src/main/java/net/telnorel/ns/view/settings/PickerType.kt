/*
 * Sets the row layout, selection styling, name display and click flag.
 */
package net.telnorel.ns.view.settings

enum class PickerType {
    PICKER_TEAM_EAST,
    PICKER_TEAM_WEST,
    PICKER_PLAYER,
    SELECTION
}
