/*
 * Verification outcome that carries the reason text handed to the error callback.
 */
package net.telnorel.ns.view

data class Invalid(val reason: String) : VerificationResult()
