/*
 * Country record with Chinese and English names, country code and ISO code.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.CountryCodeEntry

data class CountryCodeData(
    val name_cn: String,
    val name_en: String,
    val country_code: String,
    val iso_code: String
){
    /**
     * Passes all four fields to CountryCodeEntry in declaration order.
     */
    fun toCountryCodeEntry() = CountryCodeEntry(name_cn, name_en, country_code, iso_code)
}
