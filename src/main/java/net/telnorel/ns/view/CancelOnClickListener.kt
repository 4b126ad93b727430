/*
 * Stateless singleton button handler that cancels whichever dialog it is attached to.
 */
package net.telnorel.ns.view

import android.content.DialogInterface

internal object CancelOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
