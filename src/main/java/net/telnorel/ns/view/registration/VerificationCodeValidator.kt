/*
 * Accepts any non-empty verification code as ValidResult and rejects an empty one with Invalid;
 * unlike the phone check, whitespace-only input passes.
 */
package net.telnorel.ns.view.registration

import net.telnorel.ns.view.Invalid
import net.telnorel.ns.view.ValidResult
import net.telnorel.ns.view.Verification
import net.telnorel.ns.view.VerificationResult

class VerificationCodeValidator : Verification {
    override fun verify(sequence: CharSequence): VerificationResult {
        return if (sequence.isNullOrEmpty()) {
            Invalid("empty verification code")
        } else {
            ValidResult
        }
    }
}
