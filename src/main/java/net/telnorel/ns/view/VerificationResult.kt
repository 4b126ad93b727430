/*
 * Sealed base for verification outcomes such as ValidResult and Invalid, which callers match by
 * type.
 */
package net.telnorel.ns.view

sealed class VerificationResult
