/*
 * Wraps the list of image results held in a response's Data field.
 */
package net.telnorel.ns.repository.remote.bean

data class PostImageListData(
        val list: List<PostImageData>
)
