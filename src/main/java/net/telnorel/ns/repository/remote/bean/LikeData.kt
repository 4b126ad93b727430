/*
 * Holds the dislike and like counts of one item.
 */
package net.telnorel.ns.repository.remote.bean

data class LikeData(val dislikes: Int, val likes: Int)
