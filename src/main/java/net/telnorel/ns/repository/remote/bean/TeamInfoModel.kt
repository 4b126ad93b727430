/*
 * Holds the team list read into TeamInfoResponseModelV2's Data field.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamInfoModel(
    val list: List<TeamInfo>
)
