/*
 * A two-state like flag; toggle turns LIKE into NONE and NONE into LIKE.
 */
package net.telnorel.api

enum class LikeState {
    NONE, LIKE;

    fun toggle(): LikeState {
        return if (this == LIKE) NONE else LIKE
    }
}
