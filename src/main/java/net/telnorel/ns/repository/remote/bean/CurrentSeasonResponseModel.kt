/*
 * Turns a season list response into a single SeasonEntry, using only the first season in the list.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.SeasonEntry

data class CurrentSeasonResponseModel(
        val Data: SeasonListData
) : ResponseModelBase<SeasonEntry>() {

    override fun transform(): SeasonEntry {
        return if (Data.list.isNotEmpty()) {
            Data.list[0].toSeasonEntry()
        } else {
            // An empty list yields a placeholder season with empty strings and zero numbers
            // instead of failing at index 0.
            SeasonEntry("", "", 0, 0, 0)
        }
    }
}
