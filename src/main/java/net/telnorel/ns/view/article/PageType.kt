/*
 * Names three kinds of page: match, player and team.
 */
package net.telnorel.ns.view.article

enum class PageType{
    MATCHPAGE,
    PLAYERPAGE,
    TEAMPAGE
}
