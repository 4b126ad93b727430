/*
 * Converts one remote banner item into a BannerEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.NoticeType

data class BannerData(
        val content: String,
        val id: Int,
        val image: String,
        val name: String,
        val type: String,
        val description: String?
) {
    /**
     * Picks the first NoticeType whose value's string form equals type, e.g. "2" matches value 2;
     * no match yields NONE.
     */
    fun toBannerEntry(): BannerEntry {
        return BannerEntry(
                name,
                content,
                image,
                NoticeType.values().firstOrNull { it.value.toString() == type } ?: NoticeType.NONE,
                id.toString(),
                description
        )
    }
}
