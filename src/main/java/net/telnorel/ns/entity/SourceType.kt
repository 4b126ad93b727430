/*
 * Maps each comment, forum or live chat source kind to a fixed integer from 1 to 6.
 */
package net.telnorel.ns.entity

enum class SourceType(val value: Int) {
    NEWS_COMMENT(1),
    NEWS_COMMENT_REPLY(2),
    FORUM_ARTICLE(3),
    FORUM_COMMENT(4),
    FORUM_REPLY(5),
    LIVE_CHAT(6)
}
