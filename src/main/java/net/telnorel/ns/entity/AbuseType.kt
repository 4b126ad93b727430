/*
 * Holds one abuse category as a mutable numeric id and text description.
 */
package net.telnorel.ns.entity

data class AbuseType (
    var id: Int,
    var description: String
)
