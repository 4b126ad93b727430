/*
 * Nullable player details; height, weight, birthday and age default to null when omitted.
 */
package net.telnorel.ns.entity

data class PlayerData(
        var name: String?,
        var teamID: String?,
        var position: String?,
        var height: String? =  null,
        var weight: String? =  null,
        var birthday: String? =  null,
        var age: String? =  null
)
