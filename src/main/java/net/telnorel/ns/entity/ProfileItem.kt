/*
 * Mutable pair of strings; both key and value can be reassigned after construction.
 */
package net.telnorel.ns.entity

data class ProfileItem(var key:String, var value:String)
