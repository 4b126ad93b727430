package net.telnorel.api

/**
 * The kinds of content (NEWS, FORUM) and of the parts an article is made of (TEXT, IMAGE).
 */
enum class ContentType {
    NEWS, FORUM, TEXT, IMAGE
}
