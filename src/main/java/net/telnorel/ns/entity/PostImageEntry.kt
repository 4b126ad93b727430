/*
 * Immutable record of one image file with its domain, URL, status and cause strings.
 */
package net.telnorel.ns.entity

data class PostImageEntry(
    val fileName: String,
    val domain: String,
    val url: String,
    val status: String,
    val cause: String
)
