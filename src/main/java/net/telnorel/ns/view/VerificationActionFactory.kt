/*
 * Subclasses call the protected createAction to build a ValidatedAction, passing the text
 * supplier, callbacks, verification and unlink lambda straight through.
 */
package net.telnorel.ns.view

import androidx.core.util.Supplier

open class VerificationActionFactory {
  protected fun createAction(
      text: Supplier<CharSequence>,
      onSuccessfulAction: () -> Unit,
      onErrorAction: (CharSequence) -> Unit,
      verification: Verification,
      unlink: () -> Unit
  ) = ValidatedAction(text, onSuccessfulAction, onErrorAction, verification, unlink)
}
