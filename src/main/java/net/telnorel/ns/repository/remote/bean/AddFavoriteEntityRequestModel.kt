/*
 * Request body that carries a list of entity ids to add as favorites in one call.
 */
package net.telnorel.ns.repository.remote.bean

data class AddFavoriteEntityRequestModel(
    val entitys: List<Int>
)
