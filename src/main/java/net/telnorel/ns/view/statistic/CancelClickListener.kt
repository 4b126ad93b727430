/*
 * Dialog button handler that cancels whatever dialog it is attached to.
 */
package net.telnorel.ns.view.statistic

import android.content.DialogInterface

internal object CancelClickListener: DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }

}
