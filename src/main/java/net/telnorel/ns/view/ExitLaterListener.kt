/*
 * A dialog button handler that records a stay-on-page event and closes the dialog.
 */
package net.telnorel.ns.view

import android.content.DialogInterface

import net.telnorel.api.TrackingUtil

object ExitLaterListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        TrackingUtil.trackEvent("NS_Personal_Click_Feedback_ExitLater")
        dialog.dismiss()
    }

}
