/*
 * Search results split into player and team lists of EntityModel.
 */
package net.telnorel.ns.repository.remote.bean

data class SearchData(val player: List<EntityModel>,
                      val team: List<EntityModel>)
