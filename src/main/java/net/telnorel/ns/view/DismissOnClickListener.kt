/*
 * Stateless singleton button handler that dismisses, rather than cancels, whichever dialog it
 * serves.
 */
package net.telnorel.ns.view

import android.content.DialogInterface

internal object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
