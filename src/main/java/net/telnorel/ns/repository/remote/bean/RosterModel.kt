/*
 * Wrapper that holds the RosterData rows of a roster response.
 */
package net.telnorel.ns.repository.remote.bean

data class RosterModel(
    val list:List<RosterData>)
