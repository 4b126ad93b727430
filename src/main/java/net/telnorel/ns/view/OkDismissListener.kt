/*
 * A dialog button handler that only closes the dialog.
 */
package net.telnorel.ns.view

import android.content.DialogInterface

object OkDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
