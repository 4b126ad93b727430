/*
 * Sorts entity records into the option lists of a FavoriteOptionList. Each record goes into
 * exactly one list, chosen by sport, then entity type, then conference. Records that match no
 * branch go into a local throwaway list that is never returned. Within each list, entries keep the
 * order of the response.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FavoriteOptionList
import net.telnorel.ns.entity.PickerEntry

data class EntityResponseModelV2 (
    val Data: EntityData
) : ResponseModelBase<FavoriteOptionList>() {

    override fun transform(): FavoriteOptionList {
        val footballList = mutableListOf<PickerEntry>()
        val basketballWestList = mutableListOf<PickerEntry>()
        val basketballEastList = mutableListOf<PickerEntry>()
        val F1List = mutableListOf<PickerEntry>()
        val empty = mutableListOf<PickerEntry>()

        for (model in Data.list) {
            // Example: a basketball team with conference "east" lands in basketballEastList. A
            // team with any other conference, or a record of a sport other than basketball or
            // football, goes to empty.
            val list: MutableList<PickerEntry> = when (model.sports_type) {
                SportType.BASKETBALL -> {
                    when (model.entity_type) {
                        "basketball_team" -> {
                            when (model.conference) {
                                "east" -> basketballEastList
                                "west" -> basketballWestList
                                else -> empty
                            }
                        }
                        "basketball_player" -> {
                            F1List
                        }
                        else -> empty
                    }
                }
                SportType.FOOTBALL -> {
                    footballList
                }
                else -> {
                    empty
                }
            }

            // Every record is converted, including those routed to the discarded list.
            list.add(model.toPickerEntry())
        }

        // The arguments are passed in this order: football, basketball west, basketball east, then
        // F1List; the empty list is dropped.
        return FavoriteOptionList(footballList, basketballWestList, basketballEastList, F1List)
    }
}
