/*
 * Holds one piece of content as its text, its ContentType and a file name.
 */
package net.telnorel.ns.entity

import net.telnorel.api.ContentType

data class ArticleContent(var content: String, var type: ContentType, var fileName: String)
