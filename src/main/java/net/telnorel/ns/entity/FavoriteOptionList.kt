/*
 * Four picker lists of favourite options: soccer teams, west teams, east teams and players.
 */
package net.telnorel.ns.entity

data class FavoriteOptionList(
    val soccerTeamList: List<PickerEntry>,
    val westTeamList: List<PickerEntry>,
    val eastTeamList: List<PickerEntry>,
    val playerList: List<PickerEntry>
)
