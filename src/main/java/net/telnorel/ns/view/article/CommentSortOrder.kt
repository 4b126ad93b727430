/*
 * The two orders comments can be sorted in: BY_TOP and BY_TIME.
 */
package net.telnorel.ns.view.article

enum class CommentSortOrder {
    BY_TOP,
    BY_TIME;
}
