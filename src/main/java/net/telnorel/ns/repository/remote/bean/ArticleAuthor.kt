/*
 * Article author whose id is a String; implementing Serializable lets Java serialization write it.
 */
package net.telnorel.ns.repository.remote.bean

import java.io.Serializable

data class ArticleAuthor(
    val id: String,
    val name: String
): Serializable
