/*
 * Maps a country code response to entries by converting each CountryCodeData in Data.list through
 * toCountryCodeEntry, keeping the response order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.CountryCodeEntry

data class CountryCodeListResponseModel (
    val Data: CountryCodeListData
) : ResponseModelBase<List<CountryCodeEntry>>() {

    override fun transform(): List<CountryCodeEntry> {
        return Data.list.map { it.toCountryCodeEntry() }
    }
}
