/*
 * Article sort orders, each with an Int value from TOPICS 0 to LATEST 3.
 */
package net.telnorel.ns.entity

enum class ArticleOrderType(val value: Int) {
    TOPICS(0), HOT(1), LIKE(2), LATEST(3)
}
