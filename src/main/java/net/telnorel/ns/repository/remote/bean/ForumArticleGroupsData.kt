/*
 * Holds one forum article group as received remotely and converts it into the app's
 * ForumArticleGroupEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticleGroupEntry

data class ForumArticleGroupsData(
    val id: String,
    val name: String,
    val cover: String,
    val thumbnail: String,
    val description: String,
    val read_only: Boolean
) {
    /**
     * The fields are passed by position, so their order must match the entry constructor's
     * parameter order.
     */
    fun toForumArticleGroupEntry(): ForumArticleGroupEntry = ForumArticleGroupEntry(
        id,
        name,
        cover,
        thumbnail,
        description,
        read_only
    )
}
