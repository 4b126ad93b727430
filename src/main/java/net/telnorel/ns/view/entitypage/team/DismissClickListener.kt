/*
 * A dialog click listener shared as one object: it reports the click to VdsAgent, then cancels the
 * dialog.
 */
package net.telnorel.ns.view.entitypage.team

import android.content.DialogInterface
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

object DismissClickListener : DialogInterface.OnClickListener {
  @Instrumented
  override fun onClick(dialog: DialogInterface, which: Int) {
    VdsAgent.onClick(this, dialog, which)
    dialog.cancel()
  }
}
