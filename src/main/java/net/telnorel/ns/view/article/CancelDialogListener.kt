/*
 * A shared dialog button listener that reports each click to VdsAgent and then cancels the dialog
 * that was clicked.
 */
package net.telnorel.ns.view.article

import android.content.DialogInterface
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal object CancelDialogListener : DialogInterface.OnClickListener {
    @Instrumented
    override fun onClick(dialog: DialogInterface, which: Int) {
        VdsAgent.onClick(this, dialog, which)
        dialog.cancel()
    }
}
