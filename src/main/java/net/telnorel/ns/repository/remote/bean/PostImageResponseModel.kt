/*
 * Reads an image upload response: transform unwraps Data.list and converts each item, keeping
 * order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PostImageEntry

data class PostImageResponseModel(
        val Data: PostImageListData
) : ResponseModelBase<List<PostImageEntry>>() {

    /**
     * An empty list gives an empty result.
     */
    override fun transform(): List<PostImageEntry> {
        return Data.list.map { it.toPostImageEntry() }
    }
}
