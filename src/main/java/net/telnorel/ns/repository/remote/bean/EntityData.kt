/*
 * Holds the EntityModelV2 records that EntityResponseModelV2 sorts into picker lists.
 */
package net.telnorel.ns.repository.remote.bean

data class EntityData (
    val list: List<EntityModelV2>
)
