/*
 * Binds a text supplier, success and error callbacks and a Verification into a
 * VerificationHandler, whose execute runs the check.
 */
package net.telnorel.ns.view

import androidx.core.util.Supplier

class ValidatedAction(
    text: Supplier<CharSequence>,
    onSuccessfulAction: () -> Unit,
    onErrorAction: (CharSequence) -> Unit,
    verification: Verification,
    unlink: () -> Unit
) : VerificationHandler(text, onSuccessfulAction, onErrorAction, verification) {
}
