/*
 * Response wrapper whose transform reads Data.list and converts each entry with toSeasonEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.SeasonEntry

data class AllSeasonResponseModel(
    val Data: SeasonListData
) : ResponseModelBase<List<SeasonEntry>>() {
    override fun transform(): List<SeasonEntry> = Data.list.map { it.toSeasonEntry() }
}
