/*
 * Wraps the list of SeasonModel items that a season list carries.
 */
package net.telnorel.ns.repository.remote.bean

data class SeasonListData(
        val list: List<SeasonModel>
)
