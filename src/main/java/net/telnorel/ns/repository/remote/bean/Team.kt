/*
 * Plain data holder for a team's two ids, logo and name.
 */
package net.telnorel.ns.repository.remote.bean

data class Team (val entity_id: Int, val id: Int, val logo: String, val name: String)
