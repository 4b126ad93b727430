/*
 * Holds one country's Chinese and English names, dialing code and ISO code.
 */
package net.telnorel.ns.entity

data class CountryCodeEntry(
    val nameCn:String,
    val nameEn:String,
    val countryCode:String,
    val isoCode:String)
