package net.telnorel.api

/**
 * Calls to log have no side effect; arguments are evaluated, then discarded.
 */
object Logger2 {
    // Intentionally does nothing.
    fun log(tag: String, msg: String) {
    }
}
