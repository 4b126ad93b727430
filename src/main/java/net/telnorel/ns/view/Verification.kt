/*
 * Checks a piece of text and returns a VerificationResult, such as ValidResult or Invalid.
 */
package net.telnorel.ns.view

interface Verification {
  fun verify(text: CharSequence): VerificationResult
}
