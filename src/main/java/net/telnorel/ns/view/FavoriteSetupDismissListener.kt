/*
 * Dialog button handler that dismisses the dialog and stores the current time as the
 * favorite-setup check time.
 */
package net.telnorel.ns.view

import android.content.DialogInterface

import net.telnorel.ns.repository.RepoCore

internal object FavoriteSetupDismissListener : DialogInterface.OnClickListener {
  override fun onClick(di: DialogInterface, which: Int) {
    di.dismiss()
    RepoCore.localStorageRepo.saveFavoriteSetupCheckTime(System.currentTimeMillis())
  }
}
