/*
 * Shared click listener for dialog buttons: it reports the click to VdsAgent, then closes the
 * dialog that was clicked.
 */
package net.telnorel.ns.view.settings.profile

import android.content.DialogInterface
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal object DismissDialogListener : DialogInterface.OnClickListener {
    @Instrumented
    override fun onClick(dialog: DialogInterface, which: Int) {
        VdsAgent.onClick(this, dialog, which)
        dialog.dismiss()
    }
}
