/*
 * Wraps the list of country code records held under a response's Data field.
 */
package net.telnorel.ns.repository.remote.bean

data class CountryCodeListData (
    val list: List<CountryCodeData>
)
