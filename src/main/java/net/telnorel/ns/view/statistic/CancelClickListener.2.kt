package net.telnorel.ns.view.statistic

import android.content.DialogInterface

internal class CancelClickListener : DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog. Any button cancels the dialog.
     */
    companion object {
        val instance = CancelClickListener()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

}
