/*
 * Holds one uploaded image's result fields and copies them into a PostImageEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PostImageEntry

data class PostImageData(
        val file_name: String,
        val domain: String,
        val url: String,
        val status: String,
        val cause: String
) {
    /**
     * Passes the fields by position, in the order they are declared.
     */
    fun toPostImageEntry(): PostImageEntry =
            PostImageEntry(file_name, domain, url, status, cause)
}
