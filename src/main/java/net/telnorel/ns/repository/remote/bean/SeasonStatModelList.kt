/*
 * Wraps the PlayerModel list of a season stat response.
 */
package net.telnorel.ns.repository.remote.bean

data class SeasonStatModelList(
        val list: List<PlayerModel>
)
