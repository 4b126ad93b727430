/*
 * Shows a short success message dialog that can close itself after a delay and reports its closing
 * once per show. show resets the once-only flag and, for a positive delay, posts a dismiss to the
 * main thread. onCreate wires both the dismiss and the cancel listeners to one guarded callback.
 */
package net.telnorel.ns.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.R
import net.telnorel.api.R.id

class SucceedDialog internal constructor(
    context: Context,
    private val message: CharSequence?,
    val onDismiss: (DialogInterface.() -> Unit)?,
    private val autoDismissDelay: Long
) : Dialog(context, R.style.Base_ThemeOverlay_AppCompat_Dialog) {

  /**
   * Cancelling a Dialog also dismisses it, so both listeners fire; this flag limits onDismiss to
   * one call.
   */
  private var callbackFired = false

  private fun notifyClosed(dialog: DialogInterface) {
    if (callbackFired) return
    callbackFired = true
    onDismiss?.invoke(dialog)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(net.telnorel.def.ns.R.layout.dialog_ns_succeed_dialog)
    val mTextView = findViewById<TextView>(id.tvMessage)
    mTextView.text = message
    if (onDismiss != null) {
      setOnDismissListener { notifyClosed(this) }
      setOnCancelListener { notifyClosed(this) }
    }
  }

  override fun show() {
    callbackFired = false
    super.show()
    // A delay of 0 or less disables auto-dismiss.
    if (autoDismissDelay > 0) {
      val handler = Handler(Looper.getMainLooper())
      val runnable = object : Runnable {
        override fun run() {
          try {
            // An IllegalArgumentException from this dismiss is printed instead of crashing the
            // main thread.
            this@SucceedDialog.dismiss()
          } catch (e: IllegalArgumentException) {
            e.printStackTrace()
          }
        }
      }
      handler.postDelayed(runnable, autoDismissDelay)
    }
  }

}
