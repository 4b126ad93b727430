/*
 * Serializable server content block that becomes an ArticleContent, picking text or image from its
 * numeric type code.
 */
package net.telnorel.ns.repository.remote.bean

import java.io.Serializable

import net.telnorel.api.ContentType
import net.telnorel.ns.entity.ArticleContent

data class ContentModel(
    val cdn: String,
    var content: String,
    var type: Int,
    var file_name: String?
) : Serializable {
    /**
     * cdn is not passed on, and a null file_name becomes an empty string; for example, type 0 or 2
     * both yield IMAGE.
     */
    fun toArticleContent(): ArticleContent =
        ArticleContent(
            content,
            // type 1 is text, anything else is an image
            if (type == 1) {
                ContentType.TEXT
            } else {
                ContentType.IMAGE
            },
            file_name ?: ""
        )
}
