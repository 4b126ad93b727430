package net.telnorel.api

/**
 * Exactly two content kinds exist: NEWS and FORUM.
 */
enum class ContentType2 {
    NEWS, FORUM
}
