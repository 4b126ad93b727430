package net.telnorel.ns.view

import androidx.core.util.Supplier

/**
 * The handler to verify a box of text according to a given [Verification]
 *
 * [execute] invokes [onSuccess] or [onError] according to the result
 */
open class VerificationHandler(
    private val textSupplier: Supplier<CharSequence>,
    private val onSuccess: () -> Unit,
    private val onError: (CharSequence) -> Unit,
    private val verification: Verification
) {
  companion object
  /**
   * Reads the text afresh on each call, runs exactly one callback, and returns the result to the
   * caller too.
   */
  fun execute(): VerificationResult {
    val verificationResult = verification.verify(textSupplier.get())
    when (verificationResult) {
      is Invalid -> {
        onError(verificationResult.reason)
      }
      is ValidResult -> {
        onSuccess()
      }
    }
    return verificationResult
  }
}
