/*
 * Defines two forum sort choices, HOT and NEWEST, with no extra data.
 */
package net.telnorel.ns.view.forum

enum class ForumSort {
    HOT,
    NEWEST;
}
