/*
 * Rejects empty text with an Invalid message and accepts any other text as valid, including text
 * made only of spaces.
 */
package net.telnorel.ns.view.settings.profile

import net.telnorel.ns.view.Invalid
import net.telnorel.ns.view.ValidResult
import net.telnorel.ns.view.Verification
import net.telnorel.ns.view.VerificationResult

class NameValidator : Verification {
    override fun verify(text: CharSequence): VerificationResult {
        if (text.isNullOrEmpty()) {
            return Invalid("can't be empty")
        }
        return ValidResult
    }
}
