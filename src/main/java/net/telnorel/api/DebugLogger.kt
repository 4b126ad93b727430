package net.telnorel.api

/**
 * Calls to log have no side effect; arguments are evaluated, then discarded.
 */
object DebugLogger {
    // Intentionally does nothing.
    fun log(tag: String, msg: String) {
    }
}
